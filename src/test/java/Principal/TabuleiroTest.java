/*
 * Tests Tabuleiro's rules directly. The tabuleiro helper subclasses Tabuleiro so that calcularDado
 * always returns one fixed value, which makes every attack sum predictable. It then resets the
 * board and makes player 1 the local player. casa writes an owner and dice count into a cell and
 * returns that same Posicao, so the tests can see how later calls changed it.
 */
package Principal;

import static org.junit.Assert.*;

import org.junit.Test;

/**Regras do Tabuleiro, sem janela nem rede**/
public class TabuleiroTest {

	/**Tabuleiro zerado do jogador 1, em que cada dado vale sempre o mesmo**/
	private Tabuleiro tabuleiro(int dado) {
		// With dado = 3, a cell holding 3 dice always sums to 9.
		Tabuleiro tab = new Tabuleiro() {
			public int calcularDado() {
				return dado;
			}
		};
		tab.zerar();
		tab.setJogadorLocal(1);
		return tab;
	}

	private Posicao casa(Tabuleiro tab, int l, int c, int dono, int nDados) {
		// Returns the board's own Posicao, not a copy, so setDono and setNDados change the board
		// itself.
		Posicao posicao = tab.recuperarPosicao(l, c);
		posicao.setDono(dono);
		posicao.setNDados(nDados);
		return posicao;
	}

	@Test
	public void fazemDivisaNaoAtravessaABordaDaLinha() {
		Tabuleiro tab = new Tabuleiro();
		// Cells are numbered row by row, 0 to 15: 3 ends row 0 and 4 begins row 1, so they do not
		// border each other, while 9 sits directly below 5.
		assertFalse(tab.fazemDivisa(3, 4));
		assertTrue(tab.fazemDivisa(9, 5));
	}

	@Test
	public void ataqueTomaACasaSoComSomaMaior() {
		Tabuleiro tab = tabuleiro(3);
		Posicao atacante = casa(tab, 0, 0, 1, 3);
		Posicao defensora = casa(tab, 0, 1, 2, 3);
		
		assertTrue(tab.descobrirClicada(0, 0));
		assertTrue(tab.descobrirClicada(0, 1)); //9 contra 9: fica com o defensor
		assertEquals(2, defensora.getDono());
		assertEquals(3, defensora.getNDados());
		// Even a failed attack leaves the attacker with 1 die.
		assertEquals(1, atacante.getNDados());
		
		atacante.setNDados(4);
		assertTrue(tab.descobrirClicada(0, 0));
		assertTrue(tab.descobrirClicada(0, 1)); //12 contra 9
		assertEquals("12", tab.getSomaDadosAtacante());
		assertEquals("9", tab.getSomaDadosDefensor());
		assertEquals(1, defensora.getDono());
		// The captured cell ends with 3 dice, one less than the attacker's 4, and the attacker
		// keeps 1.
		assertEquals(3, defensora.getNDados());
		assertEquals(1, atacante.getNDados());
		// The attacker selection is cleared once the attack is resolved.
		assertNull(tab.getPosicaoAtacante());
	}

	@Test
	public void distribuirDadosGuardaOQueSobraNaReserva() {
		Tabuleiro tab = tabuleiro(1);
		tab.distribuirDados(200, 0); //16 casas recebem 7 cada; sobram 88, limitados a 32
		for (Posicao[] linha : tab.getPosicoes())
			for (Posicao posicao : linha)
				assertEquals(8, posicao.getNDados());
		assertEquals("32", tab.getReserva());
		
		Posicao unica = casa(tab, 0, 0, 1, 1);
		tab.distribuirDados(1, 1); //1 mais 32 da reserva: a casa recebe 7, sobram 26
		// The cell had 1 die, so 1 + 7 = 8.
		assertEquals(8, unica.getNDados());
		assertEquals("26", tab.getReserva());
	}

	@Test
	public void receberTabuleiro() {
		Tabuleiro tab = tabuleiro(1);
		Posicao[][] local = tab.getPosicoes();
		Posicao[][] doOponente = tabuleiro(1).getPosicoes();
		ImagemTabuleiro imagem = new ImagemTabuleiro();
		imagem.setPosicoes(doOponente);
		// Set directly, through same-package access, so receberTabuleiro sees a match in progress.
		tab.emAndamento = true;
		
		imagem.setFinalizado(true);
		assertEquals(1, tab.receberTabuleiro(imagem)); //Oponente venceu
		// A finished image does not replace the local grid.
		assertSame(local, tab.getPosicoes());
		assertFalse(tab.getEmAndamento());
		
		imagem.setDesistencia(true);
		assertEquals(2, tab.receberTabuleiro(imagem)); //Oponente desistiu
		assertTrue(tab.getVencedorLocal());
		assertSame(local, tab.getPosicoes());
		
		imagem.setFinalizado(false);
		imagem.setPassado(true);
		// Code 0 is a normal turn hand-over: the opponent's grid is adopted and the passado flag
		// gives the turn to the local player.
		assertEquals(0, tab.receberTabuleiro(imagem));
		assertSame(doOponente, tab.getPosicoes());
		assertTrue(tab.getVezLocal());
	}

	@Test
	public void tratarJogadaSelecionaDesselecionaERecusa() {
		Tabuleiro tab = tabuleiro(1);
		casa(tab, 0, 0, 1, 1);
		casa(tab, 1, 1, 1, 2);
		casa(tab, 3, 3, 2, 1);
		
		assertFalse(tab.descobrirClicada(0, 0)); //So um dado
		assertFalse(tab.descobrirClicada(3, 3)); //Ataque sem atacante
		assertTrue(tab.descobrirClicada(1, 1));
		// Position number is row * 4 + column: 1 * 4 + 1 = 5.
		assertEquals(5, tab.getPosicaoAtacante().getPos());
		assertFalse(tab.descobrirClicada(3, 3)); //Nao faz divisa
		assertTrue(tab.descobrirClicada(1, 1));
		assertNull(tab.getPosicaoAtacante());
	}
}
