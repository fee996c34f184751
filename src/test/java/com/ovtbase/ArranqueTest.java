package com.ovtbase;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;

//El arranque de la app hasta el menu principal. Es tambien la orden de arranque del README:
//imprime lo que ensena el menu (con -Dsinservidor=true arranca sin el servicio, en modo offline)
public class ArranqueTest extends PruebaApp {

    @Test
    public void ArrancaYMuestraElMenuDeLaOficina() throws Exception {
        boolean online = !Boolean.getBoolean("sinservidor");
        if (online)
            ArrancarServidor();
        OVirtual_Menu menu = ArrancarApp();
        ((DrawerLayout) menu.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        Esperar();
        String pantalla = Textos(menu.getWindow().getDecorView());
        System.out.println("==== Menu principal (" + (online ? "online" : "offline") + ") ====\n" + pantalla);
        assertTrue(online == Entorno().ModoOnLine);
        assertTrue(pantalla.contains("Villamar Turismo"));
    }
}
