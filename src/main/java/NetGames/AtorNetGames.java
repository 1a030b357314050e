package NetGames;

import java.io.IOException;

import javax.swing.SwingUtilities;

import Principal.AtorJogador;
import Principal.Lance;
import br.ufsc.inf.leobr.cliente.Jogada;
import br.ufsc.inf.leobr.cliente.OuvidorProxy;
import br.ufsc.inf.leobr.cliente.Proxy;

/**
 * Liga o AtorJogador ao servidor de jogo pelo Proxy do NetGames. O que chega da rede e entregue
 * ao AtorJogador na thread da interface.
 */
public class AtorNetGames implements OuvidorProxy {

	protected AtorJogador atorJogador;
	protected Proxy proxy;
	
	public AtorNetGames(AtorJogador atorJogador){
		this.atorJogador = atorJogador;
		this.proxy = new Proxy();
		proxy.addOuvinte(this);
	}
	
	
	/*Enviar a rede*/
	
	public boolean conectar(String servidor, String idUsuario){
		try {
			proxy.conectar(servidor, idUsuario);
			return true;
		} catch (IOException e) {
			return false;
		}
	}
	
	public boolean desconectar(){
		try {
			proxy.desconectar();
			return true;
		} catch (IOException e) {
			return false;
		}
	}
	
	/**Pede ao servidor uma partida de 2 jogadores**/
	public void iniciarPartida(){
		try {
			proxy.iniciarPartida(2);
		} catch (IOException e) {
			System.out.println("Falha ao iniciar partida: " + e.getMessage());
		}
	}
	
	public void enviarJogada(Lance lance){
		try {
			proxy.enviaJogada(lance);
		} catch (IOException e) {
			System.out.println("Falha ao enviar jogada: " + e.getMessage());
		}
	}
	
	
	/*Recebido da rede*/
	
	public void iniciarNovaPartida(int posicao){
		SwingUtilities.invokeLater(() -> atorJogador.tratarIniciarPartida(posicao));
	}
	
	public void receberJogada(Jogada jogada){
		Lance lance = (Lance) jogada;
		SwingUtilities.invokeLater(() -> atorJogador.receberJogada(lance.getImagemTabuleiro()));
	}
}
