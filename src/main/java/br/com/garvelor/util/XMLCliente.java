/*
 * Serializes a list of client records into an XML string with a Clientes root holding one Cliente
 * element per record. gerarXML creates the document through the inherited criarDocumento. For each
 * record it then calls criarAtributos to build fresh child elements and setDadosAtributos to fill
 * and attach them, so the two must run in that order. The company id given to setId_empresa is
 * written into every record, so it has to be set before gerarXML is called.
 */
package br.com.garvelor.util;

import br.com.garvelor.cadastros.Clientes;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XMLCliente extends XMLUtil {
    /**
     * Iterated by gerarXML; an empty list yields just an empty Clientes root.
     */
    private List<Clientes> clientes;

    /**
     * These fields are shared scratch slots holding only the current record's children between
     * criarAtributos and setDadosAtributos.
     */
    private Element tagClientes, tagCliente, codigo, nome, endereco, fantasia, endpontref, bairro, vendedor, cep, fone, contato,
            devedor, cpf_cnpj, ie_rg, observacao, cidade, uf, obsGerais, telefone2, celular, celular2, responsavel, vendedorCliente,
            email, ie, id_cliente_ti, numero, nomeFantasia, codCid;

    /**
     * Stays 0 when setId_empresa is never called, and then every record carries 0.
     */
    private int id_empresa;
    private Document doc;

    public XMLCliente(List<Clientes> clientes) {
        this.clientes = clientes;
    }

    public String gerarXML() {
        // Each call builds a new document, so repeated calls don't pile up records from earlier
        // runs.
        doc = this.criarDocumento();

        tagClientes = doc.createElement("Clientes");

        for (Clientes c : clientes) {
            tagCliente = doc.createElement("Cliente");

            // Fresh elements are needed for each record, because appending an element that already
            // has a parent moves it out of the earlier Cliente.
            this.criarAtributos();
            this.setDadosAtributos(c);

            tagClientes.appendChild(tagCliente);
        }

        doc.appendChild(tagClientes);

        return this.documentToString(doc);
    }

    private void setDadosAtributos(Clientes c) {

        codigo.setTextContent(String.valueOf(c.getCodigo()));
        nome.setTextContent(Util.removerAcentos(c.getNome()));
        endereco.setTextContent(Util.removerAcentos(c.getEndereco()));
        endpontref.setTextContent(Util.removerAcentos(c.getEnd_pont_ref_entrega()));
        bairro.setTextContent(Util.removerAcentos(c.getBairro()));
        vendedor.setTextContent(String.valueOf(c.getVendedor()));
        // When Util.somenteNumeros gives an empty string for the postal code, eight zeros are
        // written instead, so the cep element is not left empty in that case.
        if (!"".equals(Util.somenteNumeros(c.getCep())))
            cep.setTextContent(Util.somenteNumeros(c.getCep()));
        else
            cep.setTextContent("00000000");

        fone.setTextContent(Util.somenteNumeros(c.getFone()));
        contato.setTextContent(Util.removerAcentos(c.getContato()));
        devedor.setTextContent(c.getDevedor());
        cpf_cnpj.setTextContent(Util.somenteNumeros(c.getCnpj()));
        ie_rg.setTextContent(c.getIe());
        observacao.setTextContent(Util.removerAcentos(c.getObservacao()));
        cidade.setTextContent(Util.removerAcentos(c.getCidade()));
        uf.setTextContent(c.getUf());
        fantasia.setTextContent(Util.removerAcentos(c.getFantasia()));
        celular.setTextContent(Util.somenteNumeros(c.getCelular()));
        numero.setTextContent(c.getNumero());
        nomeFantasia.setTextContent(Util.removerAcentos(c.getNomeFantasia()));
        telefone2.setTextContent(Util.somenteNumeros(c.getTelefone2()));
        celular2.setTextContent(Util.somenteNumeros(c.getCelular2()));
        responsavel.setTextContent(Util.removerAcentos(c.getResponsavel()));
        // vendedorCliente repeats the vendedor value, and obsGerais below repeats observacao, so
        // each of those source values appears twice in the output.
        vendedorCliente.setTextContent(String.valueOf(c.getVendedor()));
        obsGerais.setTextContent(Util.removerAcentos(c.getObservacao()));
        email.setTextContent(Util.removerAcentos(c.getEmail()));
        ie.setTextContent(c.getIe());
        codCid.setTextContent(String.valueOf(c.getCodCid()));
        // Every record gets the same company id rather than a value taken from the record.
        id_cliente_ti.setTextContent(String.valueOf(id_empresa));


        // Append order fixes the order of the 28 children inside each Cliente, independent of the
        // order in which criarAtributos created them.
        tagCliente.appendChild(codigo);
        tagCliente.appendChild(nome);
        tagCliente.appendChild(endereco);
        tagCliente.appendChild(endpontref);
        tagCliente.appendChild(bairro);
        tagCliente.appendChild(vendedor);
        tagCliente.appendChild(cep);
        tagCliente.appendChild(fone);
        tagCliente.appendChild(contato);
        tagCliente.appendChild(devedor);
        tagCliente.appendChild(cpf_cnpj);
        tagCliente.appendChild(ie_rg);
        tagCliente.appendChild(observacao);
        tagCliente.appendChild(cidade);
        tagCliente.appendChild(uf);
        tagCliente.appendChild(fantasia);
        tagCliente.appendChild(numero);
        tagCliente.appendChild(nomeFantasia);
        tagCliente.appendChild(telefone2);
        tagCliente.appendChild(celular);
        tagCliente.appendChild(celular2);
        tagCliente.appendChild(responsavel);
        tagCliente.appendChild(vendedorCliente);
        tagCliente.appendChild(obsGerais);
        tagCliente.appendChild(email);
        tagCliente.appendChild(ie);
        tagCliente.appendChild(codCid);
        tagCliente.appendChild(id_cliente_ti);
    }

    private void criarAtributos() {
        codigo = doc.createElement("codigo");
        nome = doc.createElement("nome");
        endereco = doc.createElement("endereco");
        fantasia = doc.createElement("fantasia");
        // The endpontref field produces an element named ponto_ref.
        endpontref = doc.createElement("ponto_ref");
        bairro = doc.createElement("bairro");
        vendedor = doc.createElement("vendedor");
        cep = doc.createElement("cep");
        fone = doc.createElement("fone");
        contato = doc.createElement("contato");
        devedor = doc.createElement("devedor");
        cpf_cnpj = doc.createElement("cpf_cnpj");
        ie_rg = doc.createElement("ie_rg");
        observacao = doc.createElement("observacao");
        cidade = doc.createElement("cidade");
        uf = doc.createElement("uf");
        celular = doc.createElement("celular");
        numero = doc.createElement("numero");
        nomeFantasia = doc.createElement("nomeFantasia");
        telefone2 = doc.createElement("telefone2");
        celular2 = doc.createElement("celular2");
        responsavel = doc.createElement("responsavel");
        vendedorCliente = doc.createElement("vendedorCliente");
        obsGerais = doc.createElement("obsGerais");
        email = doc.createElement("email");
        // This element is also named ie_rg, so each Cliente holds two ie_rg elements, both filled
        // from getIe.
        ie = doc.createElement("ie_rg");
        codCid = doc.createElement("codCid");
        id_cliente_ti = doc.createElement("id_cliente_ti");

    }

    public int getId_empresa() {
        return id_empresa;
    }

    public void setId_empresa(int id_empresa) {
        this.id_empresa = id_empresa;
    }
}
