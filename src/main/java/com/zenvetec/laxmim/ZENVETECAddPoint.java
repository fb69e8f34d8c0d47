package com.zenvetec.laxmim;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A screen that the main screen opens; nothing in the code says what it shows.
 */
public class ZENVETECAddPoint extends AppCompatActivity {
}
