/*
 * A thread that creates a FileBrowser for the given PhotoForm, apart from the caller's thread.
 */
package id.rentavik.hotchat;

import unnamed.FileBrowser;

final class PhotoLoader extends Thread {

    private PhotoForm photoForm;

    PhotoLoader(PhotoForm photoForm) {
        this.photoForm = photoForm;
    }

    public final void run() {
        new FileBrowser(photoForm);
    }
}
