/*
 * Plays one bundled sound, building a new player on demand once the previous one has been released
 * after finishing.
 */
package br.com.garvelor.util;

import android.content.Context;
import android.media.MediaPlayer;

import br.com.garvelor.vendas.R;

/**
 * The player is created from the raw resource and released when each playback completes.
 */
public class ReproduzSom {
    private MediaPlayer mp = null;
    private final Context contexto;

    public ReproduzSom(Context contexto){
        this.contexto = contexto.getApplicationContext();
        mp = MediaPlayer.create(contexto, R.raw.som);
    }

    public void reproduzirSom(){
        // A released player cannot be restarted, so a fresh one is built after each completed
        // playback.
        if (mp == null) {
            mp = MediaPlayer.create(contexto, R.raw.som);
        }
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer p) {
                p.release();
                // Clears the field only when the finished player is still the current one, so a
                // newer player is not dropped.
                if (mp == p) {
                    mp = null;
                }
            }
        });
        mp.start();
    }
}
