/*
 * One cell of the 4x4 board: its owner (0, 1 or 2), its dice count, and its index 0 to 15 in
 * row-major order, which fazemDivisa uses to test adjacency.
 */
package Principal;

import br.ufsc.inf.leobr.cliente.Jogada;

public class Posicao  implements Jogada {

	// Dono pode ser 0, 1 ou 2
	protected int dono;
	protected int nDados;
	protected int pos;
	
	
	/* Getters e Setters */ 
	
	public int getDono() {
		return dono;
	}

	public void setDono(int dono) {
		this.dono = dono;
	}


	public int getNDados() {
		return nDados;
	}


	public void setNDados(int nDados) {
		this.nDados = nDados;
	}

	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}
	
}
