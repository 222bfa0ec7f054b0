/*
 * Carries a cidade, an idRepresentante, a nomeRepresentante and a totalVendido amount, and
 * implements Android's Parcelable so instances can travel inside a Bundle or Intent. writeToParcel
 * writes the four fields in a fixed order, and CREATOR rebuilds an instance through the Parcel
 * constructor, which reads them back in that same order.
 */
package br.com.garvelor.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VendaCidadeEquipe implements Parcelable {

    private String cidade;
    private int idRepresentante;
    private String nomeRepresentante;
    private double totalVendido;

    public VendaCidadeEquipe() {
    }

    /**
     * Reads must match writeToParcel field for field: string, int, string, double; adding,
     * removing or reordering a field on only one side shifts every later read and yields wrong
     * values.
     */
    protected VendaCidadeEquipe(Parcel in) {
        cidade = in.readString();
        idRepresentante = in.readInt();
        nomeRepresentante = in.readString();
        totalVendido = in.readDouble();
    }

    public static final Creator<VendaCidadeEquipe> CREATOR = new Creator<VendaCidadeEquipe>() {
        @Override
        public VendaCidadeEquipe createFromParcel(Parcel in) {
            return new VendaCidadeEquipe(in);
        }

        @Override
        public VendaCidadeEquipe[] newArray(int size) {
            return new VendaCidadeEquipe[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cidade);
        dest.writeInt(idRepresentante);
        dest.writeString(nomeRepresentante);
        dest.writeDouble(totalVendido);
    }

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    /**
     * idRepresentante has a setter but no getter, yet it is still written to and read from the
     * parcel.
     */
    public void setIdRepresentante(int idRepresentante) {
        this.idRepresentante = idRepresentante;
    }

    public String getNomeRepresentante() {
        return nomeRepresentante;
    }

    public void setNomeRepresentante(String nomeRepresentante) {
        this.nomeRepresentante = nomeRepresentante;
    }

    public double getTotalVendido() {
        return totalVendido;
    }

    public void setTotalVendido(double totalVendido) {
        this.totalVendido = totalVendido;
    }
}
