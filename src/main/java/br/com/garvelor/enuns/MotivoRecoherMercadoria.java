/*
 * Goods-collection reasons; each constant's value is exactly its own name, which getValue returns.
 */
package br.com.garvelor.enuns;

public enum MotivoRecoherMercadoria {
    DEFEITO("DEFEITO"),VENCIDO("VENCIDO"),DESISTENCIA("DESISTENCIA"),OUTRO("OUTRO"),DESCONHECIMENTO("DESCONHECIMENTO");

    private String value;

    MotivoRecoherMercadoria(String value) {

        this.value = value;
    }

    public String getValue() {
        return value;
    }
};
