package com.zalnolix.comuniapp;

import java.util.ArrayList;

/**
 * Lineup of one team in one round, with the players split into starters, substitutes and reserves.
 */
public class MatchSquad {

    // Nombre de la liga y nombre abreviado
    String leagueName;
    String shortName;

    // Nombre, ID del equipo y nombre del propietario
    String teamName;
    String teamId;
    String ownerName;

    // Jugadores de la alineación separados por perfil
    ArrayList<Player> starters;
    ArrayList<Player> substitutes;
    ArrayList<Player> reserves;

    // Información del partido
    int round;
    String status;
    String coach;
    String stadium;

    /**
     * The player lists start empty, and status, coach and stadium start as empty strings.
     */
    public MatchSquad(String leagueName, String teamName, String teamId, String shortName, String ownerName, int round) {
        this.leagueName   = leagueName;
        this.teamName     = teamName;
        this.teamId       = teamId;
        this.ownerName    = ownerName;
        this.round        = round;
        this.status       = "";
        this.shortName    = shortName;
        this.coach        = "";
        this.stadium      = "";
        starters   = new ArrayList<Player>();
        substitutes = new ArrayList<Player>();
        reserves    = new ArrayList<Player>();
    }

    // Añadir sustitutos a la alineación
    public void addSubstitutes(ArrayList<Player> substitutesNew) {
        for(int i = 0; i < substitutesNew.size(); i++)
            substitutes.add(substitutesNew.get(i)); // Añadir jugadores
    }

    // Añadir reservas a la alineación
    public void addReserves(ArrayList<Player> reservesNew) {
        for(int i = 0; i < reservesNew.size(); i++)
            reserves.add(reservesNew.get(i)); // Añadir jugadores
    }

    // Añadir titulares a la alineación
    public void addStarters(ArrayList<Player> startersNew) {
        for(int i = 0; i < startersNew.size(); i++)
            starters.add(startersNew.get(i)); // Añadir jugadores
    }



    // Comprobar si todos los nombres de la alineación están en blanco
    public boolean allNamesEmpty() {
        for(int i = 0; i < starters.size(); i++) {
            // Si no es vacío, significa que alguien tiene nombre, así que false
            if(!starters.get(i).getPlayerName().equals("-") && !starters.get(i).getPlayerName().equals(""))
                return false;
        }
        return true;
    }

    // Setter of status
    public void setStatus(String status) { this.status = status; }
    public void setCoach(String coach) { this.coach = coach; }
    public void setStadium(String stadium) { this.stadium = stadium; }
    public void setShortName(String shortName) { this.shortName = shortName; }
    public void setTeamId(String teamId) { this.teamId = teamId; }

    // Getter of status
    public String getStatus() { return status; }
    public String getTeamName() { return teamName; }
    public ArrayList<Player> getStarters() { return starters; }
    public String getCoach() { return coach; }
    public String getStadium() { return stadium; }
    public String getShortName() { return shortName; }
    public String getLeagueName() { return leagueName; }
    public ArrayList<Player> getSubstitutes() { return substitutes; }
    public int getRound() { return round; }
    public String getTeamId() { return teamId; }
    public String getOwnerName() { return ownerName; }

    /**
     * Unlike the other constructor, this one does not create the three player lists or set
     * ownerName and status, so all of those stay null.
     */
    public MatchSquad(String leagueName, String teamName, String teamId, int round) {
        this.leagueName   = leagueName;
        this.teamName     = teamName;
        this.teamId       = teamId;
        this.round        = round;
        this.shortName    = "";
        this.coach        = "";
        this.stadium      = "";
    }
}
