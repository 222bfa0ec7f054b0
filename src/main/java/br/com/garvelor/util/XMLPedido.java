/*
 * Builds XML text from in-memory beans. A list of goods-pickup records becomes a `recolher`
 * document, which is returned directly. A list of orders becomes a `pedidos` document that also
 * pulls in client data, the device release record, the general configuration and, optionally,
 * color/size grade rows, all read through DAOs that share the given SQLiteDatabase. Order
 * generation does not return the XML: it stores the text or the exception message in static fields
 * and returns a boolean, so callers must check the result first and then read getXml or getErro.
 * Documents are created and serialized through the inherited criarDocumento and documentToString
 * helpers.
 */
package br.com.garvelor.util;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import br.com.ellemex.DAO.ClienteDAO;
import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.ItemGradePedidoDAO;
import br.com.ellemex.DAO.LiberaDispositivoDAO;
import br.com.garvelor.bean.ItensPedidoBean;
import br.com.garvelor.bean.PedidoBean;
import br.com.garvelor.bean.RecolherMercadoriaBean;
import br.com.garvelor.cadastros.Clientes;
import br.com.garvelor.cadastros.ItemGradePedido;
import br.com.garvelor.vendas.R;

import java.io.StringReader;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class XMLPedido extends XMLUtil {

	/**
	 * Serialized output of the last gerarXMLPedido call that finished without an exception; it is
	 * static, so it is shared by every caller and only replaced by a later successful call.
	 */
	private static String xml;

	/**
	 * Message of the exception that made gerarXMLPedido return false; a successful call does not
	 * clear it, so read it only after a false result.
	 */
	private static String erro;

	/**
	 * Writes one `item` element per bean under the root `recolher`, with children in the fixed
	 * order id, cliente, produto, descProd, data, qtd, motivo, foto; an empty list yields a root
	 * with no items. Unlike gerarXMLPedido, it catches nothing, so any exception reaches the
	 * caller.
	 */
	public static String gerarXMLRecolher(List<RecolherMercadoriaBean> list) {


		Document documento = criarDocumento();

		Element tagRaiz = documento.createElement("recolher");

		int i = 1;
		// The pattern gives year-month-day with zero padding, so the fifth day of the third month
		// is written with month 03 and day 05.
		SimpleDateFormat date_format = new SimpleDateFormat("yyyy-MM-dd");
		for (RecolherMercadoriaBean recolherMercadoriaBean : list) {

			Element tagItem = documento.createElement("item");

			Element tagId = documento.createElement("id");
			tagId.setTextContent(String.valueOf(recolherMercadoriaBean.getId()));
			tagItem.appendChild(tagId);

			Element tagCliente = documento.createElement("cliente");
			tagCliente.setTextContent(String.valueOf(recolherMercadoriaBean.getIdCliente()));
			tagItem.appendChild(tagCliente);

			Element tagProduto = documento.createElement("produto");
			tagProduto.setTextContent(String.valueOf(recolherMercadoriaBean.getIdProduto()));
			tagItem.appendChild(tagProduto);

			Element tagDescProd = documento.createElement("descProd");
			tagDescProd.setTextContent(String.valueOf(recolherMercadoriaBean.getDescProd()));
			tagItem.appendChild(tagDescProd);

			Element tagData = documento.createElement("data");
			tagData.setTextContent(String.valueOf(date_format.format(recolherMercadoriaBean.getData())));
			tagItem.appendChild(tagData);

			Element tagQtd = documento.createElement("qtd");
			tagQtd.setTextContent(String.valueOf(recolherMercadoriaBean.getQtd()));
			tagItem.appendChild(tagQtd);

			// The reason from the enumerated getter takes priority over the free-text reason;
			// either way exactly one `motivo` element is written per item.
			if(recolherMercadoriaBean.geteMotivo()!=null) {
				Element tagMotivo = documento.createElement("motivo");
				tagMotivo.setTextContent(recolherMercadoriaBean.geteMotivo().getValue());
				tagItem.appendChild(tagMotivo);
			} else {
				Element tagMotivo = documento.createElement("motivo");
				tagMotivo.setTextContent(recolherMercadoriaBean.getMotivo());
				tagItem.appendChild(tagMotivo);
			}

			// The photo text is copied as returned by the bean, with no trimming or encoding
			// applied here.
			Element tagFoto = documento.createElement("foto");
			tagFoto.setTextContent(recolherMercadoriaBean.getFotoProduto());
			tagItem.appendChild(tagFoto);

			tagRaiz.appendChild(tagItem);
			i++;
		}

		documento.appendChild(tagRaiz);

		return documentToString(documento);

	}

	/**
	 * Turns each order into a `pedido` element with a nested `cliente` block and one `itens` block
	 * per item. The context is cast to Activity to read the version string, so a non-Activity
	 * context throws before the try block is entered. The `confeccao` flag adds grade rows per
	 * item. Any exception inside the try, including a null string field on which trim is called,
	 * stops the whole batch, leaves `xml` untouched and returns false with the message in `erro`.
	 */
	public static boolean gerarXMLPedido(Context context, List<PedidoBean> listPedido, boolean confeccao, SQLiteDatabase dbSQLite) {

		String strVersao = ((Activity)context).getString(R.string.string_versao);

		ItemGradePedidoDAO itemGradePedidoDao = new ItemGradePedidoDAO(context, dbSQLite);
		LiberaDispositivoDAO ldao = new LiberaDispositivoDAO(context, dbSQLite);
		ConfigGeralDAO cdao = new ConfigGeralDAO(context, dbSQLite);
		ClienteDAO clienteDAO = new ClienteDAO(context, dbSQLite);
		SimpleDateFormat sdfDataBanco = new SimpleDateFormat("yyyy-MM-dd");

		// The `horas` tag uses this pattern with the current time at generation, not a time stored
		// on the order.
		SimpleDateFormat sdfHora = new SimpleDateFormat("HH:mm:ss");

		NumberFormat nf = NumberFormat.getNumberInstance();


		try {
			Document doc = criarDocumento();
			// Cria Tag principal
			Element tagPedidos = doc.createElement("pedidos");

			// For each order, most child elements are created up front, then filled, and only
			// appended afterwards in a fixed sequence.
			for (PedidoBean pedido : listPedido) {
				// Cria Tag Pedidos
				Element tagPedido = doc.createElement("pedido");

				Element numPedidoML = doc.createElement("numPedML");
				Element pedMLFull = doc.createElement("pedMLFull");
				// Cria os elementos filhos

				Element idPedido = doc.createElement("idPedido");

				Element cnpj = doc.createElement("cnpj_cpf_cliente");
				Element data = doc.createElement("data");
				Element horas = doc.createElement("horas");
				Element totalBruto = doc.createElement("valor_pedido");
				Element desconto = doc.createElement("valor_desconto");
				Element acrescimo = doc.createElement("valor_acrescimo");
				Element totalLiquido = doc.createElement("valor_liquido");
				Element vendedor = doc.createElement("id_vendedor");
				Element idCliente = doc.createElement("id_cliente");
				Element id_cliente_ti = doc.createElement("id_cliente_ti");
				Element fpagto = doc.createElement("fpagto");
				Element prev_entrega = doc.createElement("dt_prev_entrega");
				Element prev_compra = doc.createElement("dt_prev_compra");
				Element qtd_itens = doc.createElement("qtd_itens");
				Element tipoDesconto = doc.createElement("tipoDesconto");
				Element obs_pedido = doc.createElement("obs");
				Element tabPreco = doc.createElement("tabPreco");
				Element codigo_empresa = doc.createElement("codigo_empresa");
				Element bonificacao = doc.createElement("bonificacao");
				Element formaPagto = doc.createElement("situacao_pagto");
				Element serialDispositivo = doc.createElement("serial_dispositivo");
				Element strVersion = doc.createElement("strVersion");
				Element vendaOnline = doc.createElement("vendaOnline");
				Element latitude = doc.createElement("latitude");
				Element longitude = doc.createElement("longitude");

				// The client is loaded by the order's client id, and its fields fill the nested
				// `cliente` element. Most text fields are trimmed, so a null in any of them throws
				// and fails the whole generation. `fantasia` and `email` are written untrimmed.
				Clientes cliente = clienteDAO.getById(pedido.getCliente());


				Element tagCliente = doc.createElement("cliente");

				Element id = doc.createElement("id_cliente");
				id.setTextContent(String.valueOf(cliente.getCodigo()));
				tagCliente.appendChild(id);

				Element razao = doc.createElement("razao");
				razao.setTextContent(cliente.getNome().trim());
				tagCliente.appendChild(razao);

				Element fantasia = doc.createElement("fantasia");
				fantasia.setTextContent(cliente.getNomeFantasia());
				tagCliente.appendChild(fantasia);

				Element updateDados = doc.createElement("updateDados");
				updateDados.setTextContent(cliente.isDadosAtualizados()?"S":"N");
				tagCliente.appendChild(updateDados);

				Element logradouro = doc.createElement("logradouro");
				logradouro.setTextContent(cliente.getEndereco().trim());
				tagCliente.appendChild(logradouro);


				Element endPontoRef = doc.createElement("end_pont_ref_entrega");
				endPontoRef.setTextContent(cliente.getEnd_pont_ref_entrega().trim());
				tagCliente.appendChild(endPontoRef);


				Element bairro = doc.createElement("bairro");
				bairro.setTextContent(cliente.getBairro().trim());
				tagCliente.appendChild(bairro);

				Element cep = doc.createElement("cep");
				cep.setTextContent(cliente.getCep().trim());
				tagCliente.appendChild(cep);

				Element numero = doc.createElement("numero");
				numero.setTextContent(cliente.getNumero().trim());
				tagCliente.appendChild(numero);

				Element uf = doc.createElement("uf");
				uf.setTextContent(cliente.getUf().trim());
				tagCliente.appendChild(uf);

				Element codCidade = doc.createElement("codCidade");
				codCidade.setTextContent(String.valueOf(cliente.getCodcid()));
				tagCliente.appendChild(codCidade);

				Element nomeCidade = doc.createElement("nomeCidade");
				// City name is the only client field guarded here: any exception while reading or
				// trimming it becomes empty text instead of aborting.
				try {
					nomeCidade.setTextContent(cliente.getCidade().trim());
				} catch (Exception e) {
					nomeCidade.setTextContent("");
				}
				tagCliente.appendChild(nomeCidade);

				Element cpfCnpj = doc.createElement("cpfCnpj");
				if("".equals(cliente.getCpf()) && cliente.getCpf() != null) {
					cpfCnpj.setTextContent(cliente.getCpf().trim());
				}else if("".equals(cliente.getCnpj()) && cliente.getCnpj() != null) {
					cpfCnpj.setTextContent(cliente.getCnpj().trim());
				}

				// The `clienteNovo` tag, with text 1, is added only when the client is still
				// marked "S" for pending upload; otherwise the tag is absent.
				if("S".equals(cliente.getPendenteEnvio())) {
					Element clienteNovo = doc.createElement("clienteNovo");
					String clN = "1";
					clienteNovo.setTextContent(clN);

					tagCliente.appendChild(clienteNovo);
				}

				// The final `cpfCnpj` text is the trimmed CNPJ when it is non-null and non-empty,
				// otherwise the trimmed CPF, replacing whatever the branch above set; the tag is
				// appended after `clienteNovo`.
				if(!"".equals(cliente.getCnpj()) && cliente.getCnpj() != null) {
					cpfCnpj.setTextContent(cliente.getCnpj().trim());
				}else{
					cpfCnpj.setTextContent(cliente.getCpf().trim());
				}
				tagCliente.appendChild(cpfCnpj);

				Element ieRg = doc.createElement("ieRg");
				ieRg.setTextContent(cliente.getIe().trim());
				tagCliente.appendChild(ieRg);

				Element contato = doc.createElement("contato");
				contato.setTextContent(cliente.getContato().trim());
				tagCliente.appendChild(contato);

				Element fone1 = doc.createElement("fone1");
				fone1.setTextContent(cliente.getFone().trim());
				tagCliente.appendChild(fone1);

				Element fone2 = doc.createElement("fone2");
				fone2.setTextContent(cliente.getTelefone2().trim());
				tagCliente.appendChild(fone2);

				Element celular1 = doc.createElement("celular1");
				celular1.setTextContent(cliente.getCelular().trim());
				tagCliente.appendChild(celular1);

				Element celular2 = doc.createElement("celular2");
				celular2.setTextContent(cliente.getCelular2().trim());
				tagCliente.appendChild(celular2);

				Element responsavel = doc.createElement("responsavel");
				responsavel.setTextContent(cliente.getResponsavel().trim());
				tagCliente.appendChild(responsavel);

				Element email = doc.createElement("email");
				email.setTextContent(cliente.getEmail());
				tagCliente.appendChild(email);

				Element observacao = doc.createElement("observacao");
				observacao.setTextContent(cliente.getObservacao().trim());
				tagCliente.appendChild(observacao);

				tagPedido.appendChild(tagCliente);

				idPedido.setTextContent(String.valueOf(pedido.get_ID()));

				// The order-level `cnpj_cpf_cliente` prefers the CPF unless it is the empty
				// string, the reverse of the client block. A client with both documents filled
				// therefore gets the CPF here but the CNPJ in `cpfCnpj`.
				Clientes clientes = clienteDAO.getById(pedido.getCliente());
				if (!"".equals(clientes.getCpf())) {
					cnpj.setTextContent(clientes.getCpf().trim());
				} else {
					cnpj.setTextContent(clientes.getCnpj().trim());
				}

				// The client id and the device nickname come from the device release record, and
				// the seller id comes from the general configuration, so these values are the same
				// for every order in the batch.
				id_cliente_ti.setTextContent(String.valueOf(ldao.getLiberacao().getIdClienteTi()));
				data.setTextContent(sdfDataBanco.format(pedido.getData()));
				horas.setTextContent(sdfHora.format(new Date()));
				totalBruto.setTextContent(String.valueOf(Util.arredondar(pedido.getTotal_bruto(), 2, 0)));
				desconto.setTextContent(String.valueOf(Util.arredondar(pedido.getDesconto(), 2, 0)));
				acrescimo.setTextContent(String.valueOf(Util.arredondar(pedido.getAcrescimo(), 2, 0)));
				totalLiquido.setTextContent(String.valueOf(Util.arredondar(pedido.getTotal_liquido(), 2, 0)));
				vendedor.setTextContent(String.valueOf(cdao.getGeralBean().getVendedor()));
				idCliente.setTextContent(String.valueOf(pedido.getCliente()));
				fpagto.setTextContent(String.valueOf(pedido.getFpagto()));
				prev_entrega.setTextContent(pedido.getPrev_entrega());
				// The new-purchase forecast is filled, and later appended, only when present, so a
				// null date leaves the tag out instead of writing it empty.
				if (pedido.getPrevNovaCompra() != null) {
					prev_compra.setTextContent(Util.dateToStr(pedido.getPrevNovaCompra()));
				}

				// The item count is the list size, which matches the number of `itens` elements
				// written below.
				qtd_itens.setTextContent(String.valueOf(pedido.getItensPedidoBean().size()));
				tipoDesconto.setTextContent(pedido.getTipo_desconto().trim());
				obs_pedido.setTextContent(pedido.getObs().trim());
				tabPreco.setTextContent(String.valueOf(pedido.getId_tab_preco()));
				codigo_empresa.setTextContent(String.valueOf(pedido.getCodigo_empresa()));
				numPedidoML.setTextContent(pedido.getNumPedidoML());
				// Full-fulfilment orders are marked with the text FULL; others get an empty
				// element.
				pedMLFull.setTextContent(pedido.isPedidoMLFull()?"FULL":"");
				formaPagto.setTextContent(String.valueOf(pedido.getFormaPagto()));
				serialDispositivo.setTextContent(ldao.getLiberacao().getApelido());
				strVersion.setTextContent(strVersao);
				vendaOnline.setTextContent(pedido.getVendaOnline());
				if (pedido.getFormaPagto() == 4) {
					bonificacao.setTextContent("S");
				} else {
					bonificacao.setTextContent("N");
				}

				latitude.setTextContent(pedido.getLatitude());
				longitude.setTextContent(pedido.getLongitude());

				// The output tag sequence comes from these appends, not from the creation order
				// above; `cnpj_cpf_cliente`, device, latitude and longitude come after the payment
				// fields.
				tagPedido.appendChild(numPedidoML);
				tagPedido.appendChild(pedMLFull);
				tagPedido.appendChild(vendaOnline);
				tagPedido.appendChild(strVersion);
				tagPedido.appendChild(idPedido);
				tagPedido.appendChild(id_cliente_ti);
				tagPedido.appendChild(data);
				tagPedido.appendChild(horas);
				tagPedido.appendChild(totalBruto);
				tagPedido.appendChild(desconto);
				tagPedido.appendChild(acrescimo);
				tagPedido.appendChild(totalLiquido);
				tagPedido.appendChild(vendedor);
				tagPedido.appendChild(idCliente);
				tagPedido.appendChild(fpagto);
				tagPedido.appendChild(prev_entrega);
				if (pedido.getPrevNovaCompra() != null) {
					tagPedido.appendChild(prev_compra);
				}
				tagPedido.appendChild(qtd_itens);
				tagPedido.appendChild(tipoDesconto);
				tagPedido.appendChild(obs_pedido);
				tagPedido.appendChild(tabPreco);
				tagPedido.appendChild(codigo_empresa);
				tagPedido.appendChild(formaPagto);
				tagPedido.appendChild(cnpj);
				tagPedido.appendChild(serialDispositivo);
				tagPedido.appendChild(latitude);
				tagPedido.appendChild(longitude);
				// Item numbers restart at 1 for every order and count each item in list order, so
				// the third item of an order gets `nitem` 3 whatever its product code.
				int iNitem = 1;
				// Each item becomes an `itens` element placed directly under `pedido`, after all
				// header fields, with no wrapping list element.
				for (ItensPedidoBean item : pedido.getItensPedidoBean()) {
					Element tagItens = doc.createElement("itens");

					Element id_produto = doc.createElement("id_produto");
					Element referencia = doc.createElement("referencia");
					Element descricao = doc.createElement("descricao");
					Element quantidade = doc.createElement("quantidade");
					Element unitario = doc.createElement("unitario");
					Element vl_preco_original = doc.createElement("preco_original");
					Element total = doc.createElement("total");
					Element observacaoItem = doc.createElement("observacao");
					Element nitem = doc.createElement("nitem");
					Element vl_credito = doc.createElement("vl_credito");
					Element inativo = doc.createElement("prod_inativo");

					vl_credito.setTextContent(String.valueOf(item.getVL_CREDITO()));
					inativo.setTextContent(item.isInativo() ? "S" : "N");
					id_produto.setTextContent(String.valueOf(item.getCODPROD()));
					referencia.setTextContent(item.getCODBARRA().trim());
					descricao.setTextContent(item.getDESCRICAO().trim());
					quantidade.setTextContent(String.valueOf(item.getQTDE()));
					vl_preco_original.setTextContent(String.valueOf(item.getPrecoOriginal()));
					unitario.setTextContent(String.valueOf(Util.arredondar(item.getUNITARIO(), 2, 0)));
					total.setTextContent(String.valueOf(Util.arredondar(item.getTOTAL(), 2, 0)));
					observacaoItem.setTextContent(item.getOBSITEM().trim());
					nitem.setTextContent(String.valueOf(iNitem));

					tagItens.appendChild(id_produto);
					tagItens.appendChild(referencia);
					tagItens.appendChild(descricao);
					tagItens.appendChild(quantidade);
					tagItens.appendChild(unitario);
					tagItens.appendChild(total);
					tagItens.appendChild(observacaoItem);
					tagItens.appendChild(nitem);
					tagItens.appendChild(vl_preco_original);
					tagItens.appendChild(vl_credito);
					tagItens.appendChild(inativo);

					// Grade rows are looked up by order id and product code only when `confeccao`
					// is true; otherwise items carry no `grade` children.
					if (confeccao) {
						List<ItemGradePedido> gradeList = itemGradePedidoDao.getByNitem(pedido.get_ID(), item.getCODPROD());

						for (ItemGradePedido grade : gradeList) {
							// Grade rows whose quantity is exactly zero are skipped, so only sizes
							// or colors actually ordered appear.
							if (grade.getQtde() == 0) {
								continue;
							}
							Element tagGrade = doc.createElement("grade");

							Element cor = doc.createElement("cor");
							Element tamanho = doc.createElement("tamanho");
							Element quantidadeGrade = doc.createElement("quantidade");
							Element valorUnitario = doc.createElement("valorUnitario");

							// Color and size are written by their ids, not their descriptions.
							cor.setTextContent(String.valueOf(grade.getCor().getId()));
							tamanho.setTextContent(String.valueOf(grade.getTamanho().getId()));
							quantidadeGrade.setTextContent(String.valueOf(Util.arredondar(grade.getQtde(), 2, 0)));
							valorUnitario.setTextContent(String.valueOf(Util.arredondar(grade.getValorUnitario(), 2, 0)));

							tagGrade.appendChild(cor);
							tagGrade.appendChild(tamanho);
							tagGrade.appendChild(quantidadeGrade);
							tagGrade.appendChild(valorUnitario);
							tagItens.appendChild(tagGrade);
						}
					}
					iNitem++;
					tagPedido.appendChild(tagItens);
				}
				tagPedidos.appendChild(tagPedido);
			}
			doc.appendChild(tagPedidos);
			// The stored XML is set only here, after every order has been built, so a failure
			// never leaves a partial document in `xml`.
			xml = documentToString(doc);
			return true;
		} catch (Exception e) {
			erro = e.getMessage();
			return false;
		}

	}

    /**
     * Parses XML text into a DOM Document with a default DocumentBuilderFactory. Any parse or
     * configuration failure is logged and yields null, so callers must handle a null result.
     */
    private static Document convertStringToXMLDocument(String xmlString)
    {
        //Parser that produces DOM object trees from XML content
        DocumentBuilderFactory factory = null;
        DocumentBuilder builder;
        Document doc;
        factory = DocumentBuilderFactory.newInstance();

        try {
            //API to obtain DOM Document instance
            builder = factory.newDocumentBuilder();
            doc = builder.parse(new InputSource(new StringReader(xmlString)));
            return doc;
        } catch (Exception e) {
            Log.e("_ERROR","eRROR "+e.getMessage());
        }
        return null;
    }

	/**
	 * Returns the message stored by the last failing gerarXMLPedido call, or null if none has
	 * failed.
	 */
	public static String getErro() {
		return erro;
	}

	/**
	 * Returns the XML stored by the last successful gerarXMLPedido call, or null if none has
	 * succeeded.
	 */
	public static String getXml() {
		return xml;
	}
}
