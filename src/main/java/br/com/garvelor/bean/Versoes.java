/*
 * Builds an in-memory list of release notes. Each note is a ControleVersaoBanco with a code
 * number, a title, a version label, a visto flag set to "N" and a list of ControleVersaoItem
 * entries holding change text. The constructor runs criarVersao59, which appends its entry to
 * versoes, and getVersao then looks entries up by code. A builder must run before any lookup,
 * because getVersao searches only what has been appended; a code that was never appended yields a
 * fresh blank entry rather than null.
 */
package br.com.garvelor.bean;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Versoes {
    private Context contexto;
    /**
     * Kept in append order; getVersao scans it from the front and returns the first entry whose
     * code matches, so a repeated code would hide every later entry that shares it.
     */
    private List<ControleVersaoBanco> versoes = new ArrayList<>();
    private ControleVersaoBanco versao59;
    private ControleVersaoBanco versao58;
    private ControleVersaoBanco versao57;
    private ControleVersaoBanco versao56;
    private ControleVersaoBanco versao55;
    private ControleVersaoBanco versao54;

    /**
     * Only criarVersao59 runs here, so after construction versoes holds that single entry:
     * getVersao(59) finds it, and any other code, such as 58, falls through to a blank object.
     */
    public Versoes() {
        criarVersao59();
    }

    /**
     * A linear search that compares each entry's getCodVersao with numVersao. It never returns
     * null: on a miss it builds a new ControleVersaoBanco on every call, so edits to that object
     * are not stored in versoes, and two misses return two different objects.
     */
    public ControleVersaoBanco getVersao(int numVersao) {
        for (ControleVersaoBanco b : versoes) {
            if (b.getCodVersao() == numVersao) {
                return b;
            }
        }
        return new ControleVersaoBanco();
    }

    private void criarVersao54() {
        versao54 = new ControleVersaoBanco();
        versao54.setTitulo("Alteração Versão 7.2.1");
        versao54.setCodVersao(54);
        versao54.setVisto("N");
        versao54.setVersao("7.2.1");
        ControleVersaoItem controleVersaoItem = new ControleVersaoItem();
        StringBuffer buffer = new StringBuffer();
        buffer.append("Linha1 Linha1 Linha1 Linha1 Linha1 Linha1 Linha1 Linha1 Linha1 Linha1 Linha1 ");
        buffer.append("Linha2 Linha2 Linha2 Linha2 Linha2 Linha2 Linha2 Linha2 Linha2 Linha2 Linha2 ");
        buffer.append("Linha3 Linha3 Linha3 Linha3 Linha3 Linha3 Linha3 Linha3 Linha3 Linha3 Linha3 ");
        controleVersaoItem.setAlteracao(buffer.toString());
        versao54.getItems().add(controleVersaoItem);

        versoes.add(versao54);

    }

    private void criarVersao55() {
        versao55 = new ControleVersaoBanco();
        versao55.setTitulo("Alteração Versão 7.2.2");
        versao55.setCodVersao(55);
        versao55.setVisto("N");
        versao55.setVersao("7.2.2");
        ControleVersaoItem controleVersaoItem = new ControleVersaoItem();
        StringBuffer buffer = new StringBuffer();
        buffer.append("Linha1 Linha1 Linha1 Linha1 Linha1 Linha1 Linha1 Linha1 Linha1 Linha1 Linha1 ");
        buffer.append("Linha2 Linha2 Linha2 Linha2 Linha2 Linha2 Linha2 Linha2 Linha2 Linha2 Linha2 ");
        buffer.append("Linha3 Linha3 Linha3 Linha3 Linha3 Linha3 Linha3 Linha3 Linha3 Linha3 Linha3 ");
        controleVersaoItem.setAlteracao(buffer.toString());
        versao55.getItems().add(controleVersaoItem);

        versoes.add(versao55);

    }

    private void criarVersao56() {
        versao56 = new ControleVersaoBanco();
        versao56.setTitulo("Alteração Versão 7.2.3");
        versao56.setCodVersao(56);
        versao56.setVisto("N");
        versao56.setVersao("7.2.3");
        ControleVersaoItem controleVersaoItem = new ControleVersaoItem();
        StringBuffer buffer = new StringBuffer();
        buffer.append("Linha1 Linha1 Linha1 Linha1 Linha1 Linha1 Linha1 Linha1 Linha1 Linha1 Linha1 ");
        buffer.append("Linha2 Linha2 Linha2 Linha2 Linha2 Linha2 Linha2 Linha2 Linha2 Linha2 Linha2 ");
        buffer.append("Linha3 Linha3 Linha3 Linha3 Linha3 Linha3 Linha3 Linha3 Linha3 Linha3 Linha3 ");
        controleVersaoItem.setAlteracao(buffer.toString());
        versao56.getItems().add(controleVersaoItem);

        versoes.add(versao56);

    }

    private void criarVersao57() {
        versao57 = new ControleVersaoBanco();
        versao57.setTitulo("Alteração Versão 7.2.4");
        versao57.setCodVersao(57);
        versao57.setVisto("N");
        versao57.setVersao("7.2.4");
        ControleVersaoItem controleVersaoItem = new ControleVersaoItem();
        StringBuffer buffer = new StringBuffer();
        buffer.append("Linha1 Linha1 Linha1 Linha1 Linha1 Linha1 Linha1 Linha1 Linha1 Linha1 Linha1 ");
        buffer.append("Linha2 Linha2 Linha2 Linha2 Linha2 Linha2 Linha2 Linha2 Linha2 Linha2 Linha2 ");
        buffer.append("Linha3 Linha3 Linha3 Linha3 Linha3 Linha3 Linha3 Linha3 Linha3 Linha3 Linha3 ");
        controleVersaoItem.setAlteracao(buffer.toString());
        versao57.getItems().add(controleVersaoItem);

        versoes.add(versao57);

    }

    private void criarVersao58() {
        versao58 = new ControleVersaoBanco();
        versao58.setTitulo("Alteração Versão 7.2.5");
        versao58.setCodVersao(58);
        versao58.setVisto("N");
        versao58.setVersao("7.2.5");
        ControleVersaoItem controleVersaoItem = new ControleVersaoItem();
        StringBuffer buffer = new StringBuffer();
        buffer.append("Linha1 Linha1 Linha1 Linha1 Linha1 Linha1 Linha1 Linha1 Linha1 Linha1 Linha1 ");
        buffer.append("Linha2 Linha2 Linha2 Linha2 Linha2 Linha2 Linha2 Linha2 Linha2 Linha2 Linha2 ");
        buffer.append("Linha3 Linha3 Linha3 Linha3 Linha3 Linha3 Linha3 Linha3 Linha3 Linha3 Linha3 ");
        controleVersaoItem.setAlteracao(buffer.toString());
        versao58.getItems().add(controleVersaoItem);

        versoes.add(versao58);

    }

    /**
     * Builds the entry for code 59 from four numbered items and appends it to versoes; each item's
     * text is assembled in a StringBuffer and copied out with toString before the next item
     * starts.
     */
    private void criarVersao59() {
        versao59 = new ControleVersaoBanco();
        versao59.setTitulo("Melhorias no sistema e correção de bugs");
        versao59.setCodVersao(59);
        versao59.setVisto("N");
        versao59.setVersao("7.2.4");
        // Only this first item also gets a video reference, through setLinkVideo; items 2 to 4 set
        // just their text and number.
        ControleVersaoItem controleVersaoItem = new ControleVersaoItem();
        //1
        StringBuffer buffer = new StringBuffer();
        buffer.append("Adicionado função de consulta de CNPJ online. ");
        buffer.append("Para acessar esta função, acesse a tela de listagem de clientes, abre a tela de inserção de um novo cliente, ");
        buffer.append("pressione a tecla menu do dispositivo e clique no menu CONSULTAR CNPJ ");
        buffer.append("na tela suspensa que aparecer digite o cnpj desejado e clique no botão consultar. ");
        buffer.append("Aguarde a consulta ser processada e caso a consulta seja realizada com sucesso, a tela será preenchida com os dados do cliente ");
        controleVersaoItem.setAlteracao(buffer.toString());
        controleVersaoItem.setLinkVideo("https://youtu.be/utzNVkAo-I4");
        controleVersaoItem.setNitem(1);
        // The item is added by reference, so the next item needs its own new ControleVersaoItem;
        // reusing this object would overwrite the item already in the list and add it a second
        // time.
        versao59.getItems().add(controleVersaoItem);
        //2
        controleVersaoItem = new ControleVersaoItem();
        // A fresh buffer for each item keeps the texts apart; appending to the old buffer would
        // put all of item 1's text in front of item 2.
        buffer = new StringBuffer();
        buffer.append("Adicionado a observação do item na listagem de itens do pedido. ");
        buffer.append("Adicionado tambem a possibilidade de alterar a observação do item na listagem de itens do pedido");
        // Items are numbered 1 to 4 in the order they are added, so each item's number matches its
        // position in the list for this entry.
        controleVersaoItem.setNitem(2);
        controleVersaoItem.setAlteracao(buffer.toString());
        versao59.getItems().add(controleVersaoItem);
        //3
        controleVersaoItem = new ControleVersaoItem();
        buffer = new StringBuffer();
        buffer.append("No relatório de pedidos por data, foi adicionado botão para consultar e alterar os dados de um pedido, ");
        buffer.append("desde que o mesmo não tenha sido enviado.");
        controleVersaoItem.setAlteracao(buffer.toString());
        controleVersaoItem.setNitem(3);
        versao59.getItems().add(controleVersaoItem);
        //4
        controleVersaoItem = new ControleVersaoItem();
        buffer = new StringBuffer();
        buffer.append("Na listagem de itens para serem inseridos no pedido, ficarão em vermelho os itens já presentes no pedido atual. ");
        buffer.append("Nessa mesma listagem ficarão em cor verde os itens que foram inseridos no último pedido do cliente. ");
        controleVersaoItem.setNitem(4);
        controleVersaoItem.setAlteracao(buffer.toString());
        versao59.getItems().add(controleVersaoItem);

        // The entry is appended only after all four items are in place, so a getVersao(59) lookup
        // after construction sees the complete list.
        versoes.add(versao59);

    }

}
