/*
 * Holds the result of one HTTP call: the raw HttpResponse, a payload of any type and a separate
 * string form, each set on its own.
 */
package in.quavario.quizathon.india.uttils;

import org.apache.http.HttpResponse;

public class WebResponseClass {

	private HttpResponse response;
	private Object data;
	private String strData;
	
	public WebResponseClass() {
		
	}
	
	/**
	 * This constructor fills only response and data, and strData stays null until setStrData is
	 * called.
	 */
	public WebResponseClass(HttpResponse response, Object data) {
		setResponse(response);
		setData(data);
	}
	
	public void setResponse(HttpResponse response) {
		this.response = response;
	}
	
	public HttpResponse getResponse() {
		return response;
	}
	
	public void setData(Object data) {
		this.data = data;
	}
	
	public Object getData() {
		return data;
	}
	
	public void setStrData(String strData) {
		this.strData = strData;
	}
	
	public String getStrData() {
		return strData;
	}
}
