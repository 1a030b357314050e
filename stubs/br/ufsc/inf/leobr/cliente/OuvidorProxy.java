/*
 * Substituto do framework NetGames (cliente): quem recebe o que chega do servidor pelo Proxy.
 * Escrito para este projeto, sem o codigo do framework.
 */
package br.ufsc.inf.leobr.cliente;

public interface OuvidorProxy {

	/**Uma partida comecou e este jogador esta na posicao indicada (1 ou 2)**/
	void iniciarNovaPartida(int posicao);

	/**Chegou uma jogada do outro jogador**/
	void receberJogada(Jogada jogada);
}
