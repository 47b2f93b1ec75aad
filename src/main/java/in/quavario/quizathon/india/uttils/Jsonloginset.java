/*
 * Holds one reference to another Jsonloginset, read and replaced through getLogin and setLogin.
 */
package in.quavario.quizathon.india.uttils;

public class Jsonloginset {

	private Jsonloginset login ;

	public Jsonloginset getLogin() {
		return login;
	}

	public void setLogin(Jsonloginset login) {
		this.login = login;
	}
	
}
