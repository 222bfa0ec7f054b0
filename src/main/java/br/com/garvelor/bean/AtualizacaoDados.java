/*
 * Carries one Date through a plain getter and setter; it is null until set.
 */
package br.com.garvelor.bean;

import java.util.Date;

public class AtualizacaoDados {

    private Date data;

    public Date getData() {
        return data;
    }

    public void setData(Date data) {
        this.data = data;
    }
}
