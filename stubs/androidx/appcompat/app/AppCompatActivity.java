// Stand-in for androidx.appcompat AppCompatActivity: the app's activity base; the platform theme and action bar do its drawing here.
package androidx.appcompat.app;

import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}
