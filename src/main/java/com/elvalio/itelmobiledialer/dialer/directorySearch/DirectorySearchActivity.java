package com.elvalio.itelmobiledialer.dialer.directorySearch;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Directory search screen, opened from the contact search with the typed text as "query_text".
 * The directory search module is switched off in this build (Features.directorySearch), so the
 * screen only holds the query.
 */
public class DirectorySearchActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText etQuery = new EditText(this);
        String query = getIntent().getStringExtra("query_text");
        etQuery.setText(query == null ? "" : query);
        root.addView(etQuery);
        setContentView(root);
    }
}
