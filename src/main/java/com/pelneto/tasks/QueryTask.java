/*
 * Runs SlotConfigLoader.query with a type and a term on a background thread and returns its result
 * from doInBackground.
 */
package com.pelneto.tasks;

import android.os.AsyncTask;

import com.pelneto.comments.SlotConfigLoader;

public class QueryTask extends AsyncTask {

    public QueryTask(SlotConfigLoader view,String type,String term) {
        super();
        // type is passed as the first query argument and term as the second.
        this.firstArg = type;
        this.secondArg = term;
        this.client = view;
    }

    String firstArg;
    String secondArg;
    SlotConfigLoader client;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object[] args) {
        return client.query(firstArg,secondArg);

    }

}
