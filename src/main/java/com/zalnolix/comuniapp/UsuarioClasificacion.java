package com.zalnolix.comuniapp;

import java.util.ArrayList;

/**
 * One user's row in the standings, shared by Clasificacion, PuntosNew and RankingAdapter: name, id,
 * total points, the points of the round (live or last round, one field), the subtitle under the
 * name (null on the last-round list), the 1-based position, the counts of scoring players and of
 * players in the ideal eleven, the starting eleven, the squad, the scoring substitutes and the
 * difference to the logged-in user. The list setters copy, since callers reuse their lists.
 */
public class UsuarioClasificacion {

    private String name;
    private String id;
    private String points;
    private String matchdayPoints = "";
    private String subtitle;
    private int position;
    private String scoredPlayers = "";
    private String alignedPlayers = "";
    private String difference;
    private ArrayList<Player> players = new ArrayList<>();
    private ArrayList<Player> squad = new ArrayList<>();
    private ArrayList<Player> benchPlayers = new ArrayList<>();

    public UsuarioClasificacion(String name, String id, String points, String matchdayPoints, String subtitle, int position) {
        this(name, id, points, position);
        this.matchdayPoints = matchdayPoints;
        this.subtitle = subtitle;
    }

    public UsuarioClasificacion(String name, String id, String points, int position) {
        this.name = name;
        this.id = id;
        this.points = points;
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getMatchdayPoints() {
        return matchdayPoints;
    }

    public void setMatchdayPoints(String matchdayPoints) {
        this.matchdayPoints = matchdayPoints;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getPosition() {
        return position;
    }

    public String getScoredPlayers() {
        return scoredPlayers;
    }

    public void setScoredPlayers(String scoredPlayers) {
        this.scoredPlayers = scoredPlayers;
    }

    public String getAlignedPlayers() {
        return alignedPlayers;
    }

    public void setAlignedPlayers(String alignedPlayers) {
        this.alignedPlayers = alignedPlayers;
    }

    public String getDifference() {
        return difference;
    }

    public void setDifference(String difference) {
        this.difference = difference;
    }

    public ArrayList<Player> getPlayers() {
        return players;
    }

    public void addPlayers(ArrayList<Player> lineup) {
        players.addAll(lineup);
    }

    /** The eleven-slot detail applies once the user has a starting lineup. */
    public boolean usesDetailLayout() {
        return !players.isEmpty();
    }

    public void setSquad(ArrayList<Player> squad) {
        this.squad = new ArrayList<>(squad);
    }

    public ArrayList<Player> getBenchPlayers() {
        return benchPlayers;
    }

    public void addBenchPlayers(ArrayList<Player> bench) {
        benchPlayers.addAll(bench);
    }
}
