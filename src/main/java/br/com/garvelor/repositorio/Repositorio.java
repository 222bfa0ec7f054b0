package br.com.garvelor.repositorio;

import android.app.Application;

/**
 * The application object. It keeps the name of the database file of the company chosen at login
 * for the rest of the session.
 */
public class Repositorio extends Application {

    private String dbName;

    public String getDbName() {
        return dbName;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }
}
