/*
 * Substituto do framework NetGames (cliente): o que se envia pela rede. Escrito para este projeto,
 * sem o codigo do framework.
 */
package br.ufsc.inf.leobr.cliente;

import java.io.Serializable;

public interface Jogada extends Serializable {
}
