/*
 * Carries an idRepresentante, a nomeRepresentante and a valorVenda amount and implements Android's
 * Parcelable; writeToParcel flattens the three fields and CREATOR rebuilds an instance through the
 * Parcel constructor.
 */
package br.com.garvelor.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VendaRepresentanteEquipe implements Parcelable {

    private int idRepresentante;
    private String nomeRepresentante;
    private double valorVenda;

    public VendaRepresentanteEquipe() {
    }

    /**
     * The read order int, string, double must match writeToParcel exactly, or every later field is
     * read from the wrong position.
     */
    protected VendaRepresentanteEquipe(Parcel in) {
        idRepresentante = in.readInt();
        nomeRepresentante = in.readString();
        valorVenda = in.readDouble();
    }

    /**
     * createFromParcel rebuilds one instance, while newArray only allocates an array of nulls of
     * the requested size.
     */
    public static final Creator<VendaRepresentanteEquipe> CREATOR = new Creator<VendaRepresentanteEquipe>() {
        @Override
        public VendaRepresentanteEquipe createFromParcel(Parcel in) {
            return new VendaRepresentanteEquipe(in);
        }

        @Override
        public VendaRepresentanteEquipe[] newArray(int size) {
            return new VendaRepresentanteEquipe[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(idRepresentante);
        dest.writeString(nomeRepresentante);
        dest.writeDouble(valorVenda);
    }

    /**
     * idRepresentante has a setter but no getter; it is still carried through the parcel.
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

    public double getValorVenda() {
        return valorVenda;
    }

    public void setValorVenda(double valorVenda) {
        this.valorVenda = valorVenda;
    }
}
