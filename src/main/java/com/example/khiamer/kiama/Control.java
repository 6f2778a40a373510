package com.example.khiamer.kiama;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The screen that the home page's switch icon opens.
 */
public class Control extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control);
    }
}
