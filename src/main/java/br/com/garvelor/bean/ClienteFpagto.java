/*
 * Pairs one idCliente with one idFpagto as a single link entry; both ints are zero until set.
 */
package br.com.garvelor.bean;

public class ClienteFpagto {

    private int idFpagto;
    private int idCliente;

    public int getIdFpagto() {
        return idFpagto;
    }

    public void setIdFpagto(int idFpagto) {
        this.idFpagto = idFpagto;
    }

    public int getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }
}
