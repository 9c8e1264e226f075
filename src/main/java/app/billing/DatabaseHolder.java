/*
 * Holds an OkHttpClient in its store field; one shared DatabaseHolder is built on first request
 * from a Context by AppStateFactory.factory.
 */
package app.billing;

import kotlin.jvm.functions.Function1;

import okhttp3.OkHttpClient;

import android.content.Context;

public final class DatabaseHolder {
    public static final Factory instance = new Factory(AppStateFactory.factory);
    public OkHttpClient store;

    public static final class Factory extends Lazy<DatabaseHolder, Context> {
        public Factory(Function1 function) {
            super(function);
        }
    }
}
