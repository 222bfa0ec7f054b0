/*
 * Shows the activity_home2 layout and nothing else; no views are wired here.
 */
package br.com.garvelor.vendas;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class activity_home extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home2);
    }
}
