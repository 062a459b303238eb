package compat;

import androidx.appcompat.app.AppCompatActivity;

public class CompatActivity extends AppCompatActivity {
}
