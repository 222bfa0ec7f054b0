/*
 * Holds one selectable quantity option with a total and a half-unit flag. getList builds the fixed
 * options 1 to 100, all unselected, with total left null.
 */
package br.com.garvelor.util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CarcacaFracaoItem {

    private boolean selecionado;
    private BigDecimal qtd;
    private BigDecimal total;
    private boolean meia;

    public CarcacaFracaoItem() {

    }

    public BigDecimal getQtd() {
        return qtd;
    }

    public void setQtd(BigDecimal qtd) {
        this.qtd = qtd;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    public static List<CarcacaFracaoItem> getList() {
        List<CarcacaFracaoItem> list = new ArrayList<>();

        for (int i = 0; i < 100; i++) {
            CarcacaFracaoItem item = new CarcacaFracaoItem();
            // i + 1 gives 1 on the first pass and 100 on the last.
            item.setQtd(BigDecimal.valueOf(i + 1));
            item.setSelecionado(false);
            // Flags a fractional quantity. For the whole numbers built above, the remainder of,
            // for example, 7 by 1 is 0, so every item gets false.
            item.setMeia(item.getQtd().remainder(BigDecimal.valueOf(1)).doubleValue() > 0);
            list.add(item);
        }

        return list;
    }

    public boolean isMeia() {
        return meia;
    }

    public void setMeia(boolean meia) {
        this.meia = meia;
    }

    public boolean isSelecionado() {
        return selecionado;
    }

    public void setSelecionado(boolean selecionado) {
        this.selecionado = selecionado;
    }
}
