/*
 * Wraps one ImagemTabuleiro for sending over the network; since it keeps the reference, changes
 * made to that image later still show through.
 */
package Principal;

import br.ufsc.inf.leobr.cliente.Jogada;

public class Lance implements Jogada {

	protected ImagemTabuleiro imagemTabuleiro;

	
	/* Construtores */
	
	public Lance (ImagemTabuleiro imagemTabuleiro){
		this.imagemTabuleiro = imagemTabuleiro;
	}
	
	
	/* Getters e Setters */
	
	public ImagemTabuleiro getImagemTabuleiro() {
		return imagemTabuleiro;
	}

	public void setImagemTabuleiro(ImagemTabuleiro imagemTabuleiro) {
		this.imagemTabuleiro = imagemTabuleiro;
	}
		
	
}
