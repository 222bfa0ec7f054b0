package br.com.garvelor.util;

import android.content.Context;
import android.media.MediaPlayer;

import br.com.garvelor.vendas.R;

/**
 * The player is created once from the raw resource and reused for each playback.
 */
public class ReproduzSom {
    private MediaPlayer mp = null;

    public ReproduzSom(Context contexto){
        mp = MediaPlayer.create(contexto, R.raw.som);
    }

    public void reproduzirSom(){
        // mp is null when MediaPlayer.create fails, so start would then throw.
        mp.start();
    }
}
