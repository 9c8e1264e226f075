package app.billing;

import E2.l_2;

import data.Database;

import android.content.Context;

public final class DatabaseHolder {
    /**
     * AppStateFactory.factory builds this on the first get(Context) call. Later calls return that
     * same holder.
     */
    public static final Factory instance = new Factory(AppStateFactory.factory);
    public Database store;

    public static final class Factory extends Lazy<DatabaseHolder, Context> {
        public Factory(l_2 function) {
            super(function);
        }
    }
}
