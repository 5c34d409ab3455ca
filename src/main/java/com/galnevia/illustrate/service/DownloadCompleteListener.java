/*
 * Callback interface for reporting the outcome of a file download.
 */
package com.galnevia.illustrate.service;

public interface DownloadCompleteListener {
	
	void callback(int Location);
	void callback(String Location);
	void Downloadfailed();
	
	
}
