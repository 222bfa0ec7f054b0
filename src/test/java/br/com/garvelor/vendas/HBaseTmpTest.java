package br.com.garvelor.vendas;
import android.content.Intent;
import org.junit.Test;
public class HBaseTmpTest extends TesteBase {
    @Test public void abre() {
        liberarDispositivo();
        ActivityLancaItemVenda a = abrir(ActivityLancaItemVenda.class, new Intent(ctx, ActivityLancaItemVenda.class));
        ((android.widget.EditText) a.findViewById(R.id.txtQtdItem)).setText("3");
        ((android.widget.EditText) a.findViewById(R.id.txtUnitItem)).setText("2.5");
        System.out.println("TOTAL=" + ((android.widget.EditText) a.findViewById(R.id.txtTotItem)).getText());
    }
}
