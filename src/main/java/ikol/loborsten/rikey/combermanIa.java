/*
 * Empty activity that runs only the base AppCompat setup and sets no layout.
 */
package ikol.loborsten.rikey;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class combermanIa extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
