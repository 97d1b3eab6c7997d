package com.zalnolix.comuniapp;

/**
 * One saved account of the accounts list: the name ("User @ Community"), its password, its league
 * and the user id on the game site.
 */
public class Account {

    private String name;
    private String password;
    private String league;
    private String id;

    public Account(String name, String password, String league, String id) {
        this.name = name;
        this.password = password;
        this.league = league;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public String getLeague() {
        return league;
    }

    public String getId() {
        return id;
    }
}
