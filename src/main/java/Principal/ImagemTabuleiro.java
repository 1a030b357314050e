/*
 * Holds the board state and turn flags that one player sends to the other. AtorJogador copies
 * Tabuleiro's matrix into it, wraps it in a Lance and sends it. The receiving Tabuleiro first
 * checks finalizado and desistencia, and only when the match isn't over does it take the matrix
 * and, if passado is set, take the turn.
 */
package Principal;

import br.ufsc.inf.leobr.cliente.Jogada;

public class ImagemTabuleiro implements Jogada {
	
	protected Posicao[][] posicoes;
	protected boolean finalizado = false;
	protected boolean desistencia;
	protected int enviador; //Nao sei se eh necessario ainda
	protected boolean passado; //Guarda para quir a quem pertence a vez

	/* Getters e Setters */
	
	public boolean isPassado() {
		return passado;
	}

	public void setPassado(boolean passado) {
		this.passado = passado;
	}

	public boolean getFinalizado() {
		System.out.println(finalizado);
		return finalizado;
	}

	public int getEnviador() {
		return enviador;
	}


	public void setEnviador(int enviador) {
		this.enviador = enviador;
	}

	public void setFinalizado(boolean finalizado) {
		this.finalizado = finalizado;
	}
	
	public boolean getDesistencia() {
		return desistencia;
	}

	public void setDesistencia(boolean desistencia) {
		this.desistencia = desistencia;
	}

	public Posicao[][] getPosicoes() {
		return posicoes;
	}

	/**
	 * Stores the reference, not a copy, so this image shares Tabuleiro's array.
	 */
	public void setPosicoes(Posicao[][] posicoes) {
		this.posicoes = posicoes;
	}
	
	/* Outros */
	
	void zerar(){
		posicoes = null;
		finalizado = false;
		desistencia = false;
		enviador = 0;
		passado = false;
	}
	
}
