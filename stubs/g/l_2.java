package g;

import androidx.appcompat.app.AppCompatActivity;

/* Stand-in for the obfuscated copy of androidx's AppCompatActivity: the real one. */
public class l_2 extends AppCompatActivity {
}
