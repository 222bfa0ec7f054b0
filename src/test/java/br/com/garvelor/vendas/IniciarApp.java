/*
 * Opens the app through the launcher intent from the manifest, as a fresh install would. If that
 * first activity starts another one and finishes, the test opens the next one instead. It prints
 * the name of the activity on screen and each visible view with an app-defined id, with its text,
 * and then asserts that the screen is LiberaDispositivoActivity.
 */
package br.com.garvelor.vendas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/** The start: the manifest's launcher activity, as a fresh install opens it; prints what the screen shows. */
public class IniciarApp extends TesteBase {

    @Test
    public void iniciar() throws Exception {
        // Resolves the manifest's launcher activity instead of naming a class, so the test follows
        // any change of entry point.
        Intent inicio = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        Activity tela = abrir(inicio);
        Intent seguinte = shadowOf(tela).getNextStartedActivity();
        // The redirect is followed only when the first activity both started another and is
        // finishing; a screen that stays open is the one checked.
        if (seguinte != null && tela.isFinishing()) tela = abrir(seguinte);
        System.out.println("Tela: " + tela.getClass().getSimpleName());
        imprimir(tela.getWindow().getDecorView(), tela);
        assertEquals(LiberaDispositivoActivity.class, tela.getClass());
    }

    /**
     * Depth-first walk of the view tree; an invisible view returns at once, so none of its
     * children are printed either.
     */
    private static void imprimir(View v, Activity tela) {
        if (v.getVisibility() != View.VISIBLE) return;
        // App resources use the 0x7f package id, so ids above 0x7f000000 are the app's own;
        // framework views are left out, and resource entry names exist for these ids.
        if (v.getId() != View.NO_ID && v.getId() > 0x7f000000) {
            String texto = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
            System.out.println("  " + tela.getResources().getResourceEntryName(v.getId()) + " (" + v.getClass().getSimpleName() + ")" + texto);
        }
        // Children are visited in layout order, so the printout follows the screen's tree from top
        // to bottom.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) imprimir(((ViewGroup) v).getChildAt(i), tela);
    }
}
