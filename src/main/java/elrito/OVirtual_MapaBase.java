package elrito;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.ovtbase.R;

// Pantalla del mapa (online y offline, destino de la notificacion de proximidad): aloja OVirtual_MapaBaseOffLine.
public class OVirtual_MapaBase extends AppCompatActivity {

    OVirtual_MapaBaseOffLine Base;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pg_mapa);
        Bundle extras = getIntent().getExtras();
        Base = new OVirtual_MapaBaseOffLine(OVirtual_PreCargaBase.Entorno, this, OVirtual_MapaBase.class,
                extras != null ? extras : new Bundle());
        Base.MontarPaginaActual();
    }

    @Override
    protected void onStart() { super.onStart(); Base.OnStart(); }

    @Override
    protected void onStop() { super.onStop(); Base.OnStop(); }

    @Override
    protected void onResume() { super.onResume(); Base.OnResume(); }

    @Override
    protected void onPause() { super.onPause(); Base.OnPause(); }

    @Override
    protected void onDestroy() { super.onDestroy(); Base.onDestroy(); }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pg_mapa, menu);
        Base.CreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return Base.ClickOpcionToolBar(item);
    }
}
