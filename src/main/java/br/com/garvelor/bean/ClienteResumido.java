/*
 * Pairs a codigo with a nome.
 */
package br.com.garvelor.bean;

public class ClienteResumido {

    private int codigo;
    private String nome;

    public int getCodigo() {
        return codigo;
    }

    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    /**
     * Any view that prints items through toString shows the nome; it is null until setNome.
     */
    @Override
    public String toString() {
        return nome;
    }
}
