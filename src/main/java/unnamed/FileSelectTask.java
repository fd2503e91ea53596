package unnamed;

final class FileSelectTask implements Runnable {
	private FileBrowser browser;
	private final String name;

	FileSelectTask(FileBrowser browser, String name) {
		this.browser = browser;
		this.name = name;
	}

	public final void run() {
		// Names ending in '/' and ".." mean navigation; anything else is uploaded.
		if (!this.name.endsWith("/") && !this.name.equals("..")) {
			String uri = new StringBuffer("file://localhost/").append(FileBrowser.getPath(browser)).append(this.name).toString();
			MessageBus.send(MessageBus.getInstance().mediaRequests.uploadRequest(uri, this.name));
		} else {
			browser.enter(this.name);
		}
	}
}
