/*
 * Reads the app-private file "lognik" line by line on an AsyncTask and shows the lines in a list.
 * Each line is published to the UI thread and appended through the adapter. When reading ends, the
 * shared list is reversed in place, so the last line written appears first. Tapping a row opens a
 * dialog with that row's full text, and onResume and onPause keep AppCore's current activity in
 * sync.
 */
package com.cylalio.websurfapp.activity;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cylalio.websurfapp.AppCore;
import com.cylalio.websurfapp.R;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LogActivity extends ListActivity {

    /**
     * The same list backs the adapter, so adapter.add and the reversal in onPostExecute both
     * change what is displayed.
     */
    private ArrayList<String> logLines = null;
    private LogAdapter adapter = null;
    private LogLoadTask loadTask = null;

    private int levelColor(String level) {
        int color = getResources().getColor(R.color.transparent_black);
        if (level.equals("D"))
            getResources().getColor(R.color.dark_light_gray);
        else if (level.equals("W"))
            color = getResources().getColor(R.color.dark_orange_tab);
        else if (level.equals("E"))
            color = getResources().getColor(R.color.bright_red);
        else if (level.equals("I"))
            color = getResources().getColor(R.color.dark_blue_tab);
        return color;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_log);

        logLines = new ArrayList<String>();
        adapter = new LogAdapter(this, R.id.row_text, logLines);
        setListAdapter(adapter);

        loadTask = new LogLoadTask();
        loadTask.execute();
    }


    @Override
    protected void onDestroy() {
        // Clears the flag that the background loop checks, then lets the activity be destroyed.
        loadTask.stopReading();
        super.onDestroy();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {

        super.onListItemClick(l, v, position, id);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        TextView tv = (TextView)v;
        // Shows the full row text, which may be longer than what fits in the list row.
        alertDialogBuilder.setMessage(tv.getText());
        alertDialogBuilder.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppCore.getInstance().setCurrentActivity(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppCore.getInstance().setCurrentActivity(this);
    }

    private class LogAdapter extends ArrayAdapter<String> {
        /**
         * Holds the same list passed to the superclass, so getItem and getCount read logLines
         * directly.
         */
        private List<String> items = null;

        public LogAdapter(Context context, int viewResourceId, List<String> items) {
            super(context, viewResourceId, items);
            this.items = items;
        }

        @Override
        public String getItem(int position) {
            return (items != null) ? items.get(position) : null;
        }

        @Override
        public int getCount() {
            return (items != null) ? items.size() : 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            View v = view;
            // Recycled row views are reused, and a new row is only inflated when none is supplied.
            if (v == null) {
                LayoutInflater li = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = li.inflate(R.layout.log_list_item, null);
            }

            String logItem = items.get(position);
            if (logItem != null)
            {
                TextView text = (TextView)v.findViewById(R.id.row_text);
                text.setText(logItem);
                text.setTextColor(levelColor(""));
            }
            return v;
        }
    }

    private class LogLoadTask extends AsyncTask<Void, String, Void> {

        private final String[] logcatCommand = { "logcat" };
        private boolean reading = true;
        private Process process = null;
        private BufferedReader reader = null;
        private String[] outputLines = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected Void doInBackground(Void... voids)
        {
            try {
                // A missing or unreadable file clears reading, so the loop below is skipped and
                // the list stays empty.
                reader = new BufferedReader(new InputStreamReader(openFileInput("lognik")));

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                reading = false;

            } catch (Exception e) {
                e.printStackTrace();
                reading = false;
            }

            try {

                while (reading) {

                    String line;

                    // Reads to end of file, publishing each line on its own; the outer loop then
                    // ends after a single pass.
                    while ((line = reader.readLine()) != null) {
                        publishProgress(new String[] { line });
                    }

                    reading = false;
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();

            } catch (IOException e) {
                e.printStackTrace();

            } finally {
                // Makes sure the flag is false however reading ends, including after an
                // IOException.
                reading = false;
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(String... outputLines) {
            super.onProgressUpdate(outputLines);
            // Runs on the UI thread, where adding through the adapter also appends to logLines.
            adapter.add(outputLines[0]);
        }

        @Override
        protected void onPostExecute(Void result) {
            // Reversal happens once, after all lines arrive; for example, file lines A, B and C
            // end up shown as C, B and A.
            Collections.reverse(logLines);
            adapter.notifyDataSetChanged();
            super.onPostExecute(result);
        }

        public void stopReading() {
            reading = false;
        }
    }
}
