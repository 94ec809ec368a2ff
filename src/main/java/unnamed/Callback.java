/*
 * Gives the request flow one broad type for everything it passes around: view actions, result
 * sinks, the opened handler and the manager itself. Implementers override only the members their
 * role needs. Action objects handed to ViewSwitcher.dispatch in its second slot override onAction.
 * Result sinks override onResult, which ContentRequestManager.finish calls with null or
 * NOT_INSTALLED_ERROR and the prompt callbacks call with a new Object. ContentRequestManager
 * overrides replaceChild, removeChild, messageArrived and setMode. The object that
 * BoundsUtil.openHandler returns is stored as the manager's active handler and receives refresh,
 * startNow, stopNow, onCommit and setVisible.
 */
package unnamed;

import com.nokia.mid.impl.jms.core.JADFile;
import com.nokia.mid.impl.jms.core.JARFile;

import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The obfuscator merged the app's listener and callback interfaces into this one. A class implements only the
 * members it is used for; calling one that it lacks fails with AbstractMethodError, as in the original build.
 */
public abstract interface Callback extends Drawable, Positioned, Drawable2, Listener
{

    default void attach(Callback callback) {
        throw new AbstractMethodError("attach");
    }

    default void onNidInvalidated() {
        throw new AbstractMethodError("onNidInvalidated");
    }

    default Jid getView() {
        throw new AbstractMethodError("getView");
    }

    default NotificationPayload getModel() {
        throw new AbstractMethodError("getModel");
    }

    default long getTimestamp() {
        throw new AbstractMethodError("getTimestamp");
    }

    default String getTitle() {
        throw new AbstractMethodError("getTitle");
    }

    default String getUrl() {
        throw new AbstractMethodError("getUrl");
    }

    default void setName(String s) {
        throw new AbstractMethodError("setName");
    }

    default void reset() {
        throw new AbstractMethodError("reset");
    }

    default void writeTo(DataOutput dataoutput) throws IOException {
        throw new AbstractMethodError("writeTo");
    }

    default void putEntry(String s, NotificationKey p) {
        throw new AbstractMethodError("putEntry");
    }

    default void putValue(String s, String s1) {
        throw new AbstractMethodError("putValue");
    }

    default void addValue(String s, String s1) {
        throw new AbstractMethodError("addValue");
    }

    default void setEnabled2(boolean flag) {
        throw new AbstractMethodError("setEnabled2");
    }

    /**
     * ContentRequestManager.replaceChild reads this: an empty string ends the request, and any
     * other text becomes the device's notificationId.
     */
    default String getText() {
        throw new AbstractMethodError("getText");
    }

    default Callback getChild() {
        throw new AbstractMethodError("getChild");
    }

    /**
     * messageArrived looks for this key as a substring of the stored invocation argument, so a key
     * that occurs anywhere inside it counts as a match.
     */
    default String getKey() {
        throw new AbstractMethodError("getKey");
    }

    default String getLabel() {
        throw new AbstractMethodError("getLabel");
    }

    /**
     * InstallAction calls this on the handler it has just opened through BoundsUtil.openHandler
     * and stored as the manager's active handler.
     */
    default void refresh() {
        throw new AbstractMethodError("refresh");
    }

    /**
     * StartNowAction calls this on the manager's active handler when the non-login start step
     * runs.
     */
    default void startNow() {
        throw new AbstractMethodError("startNow");
    }

    /**
     * NotifyStartAction calls this on the active handler from the view shown when no notification
     * id is stored.
     */
    default void stopNow() {
        throw new AbstractMethodError("stopNow");
    }

    /**
     * PromptAcceptAction calls this on the active handler before it sends the unregister request
     * for the stored notification id.
     */
    default void onCommit() {
        throw new AbstractMethodError("onCommit");
    }

    /**
     * Called on the active handler by ContentRequestManager.reportStatus and by DownloadAction,
     * which passes the remember-me setting as the flag.
     */
    default void setVisible(boolean flag) {
        throw new AbstractMethodError("setVisible");
    }

    /**
     * ContentRequestManager overrides this to complete a pending request when the passed object's
     * key occurs in the last invocation argument; the passed object then goes to the result
     * callback.
     */
    default void messageArrived(Callback callback) {
        throw new AbstractMethodError("messageArrived");
    }

    /**
     * ContentRequestManager overrides this to branch on the passed object's getState and then
     * check its getSessionError.
     */
    default void removeChild(Callback callback) {
        throw new AbstractMethodError("removeChild");
    }

    /**
     * ContentRequestManager overrides this to take the notification id from the passed object's
     * getText.
     */
    default void replaceChild(Callback callback) {
        throw new AbstractMethodError("replaceChild");
    }

    /**
     * Any non-zero value makes ContentRequestManager.removeChild end the request with
     * finish(false), after its state branch has already run.
     */
    default int getSessionError() {
        throw new AbstractMethodError("getSessionError");
    }

    /**
     * removeChild acts on 0, which shows the accept prompt, and on 2, which shows the install view
     * or the name prompt; other values take no state branch.
     */
    default int getState() {
        throw new AbstractMethodError("getState");
    }

    /**
     * ContentRequestManager overrides this: 1 and 2 start the flow, 6 asks for confirmation, 3, 4,
     * 5, 7, 8, 100000 and 200000 end the request, and other values are ignored.
     */
    default void setMode(int i) {
        throw new AbstractMethodError("setMode");
    }

    default void show(Callback callback, Displayable displayable, MIDlet midlet) {
        throw new AbstractMethodError("show");
    }

    default void open(Callback callback, MIDlet midlet) {
        throw new AbstractMethodError("open");
    }

    default void loadFromAdf(JADFile jadfile, int i) {
        throw new AbstractMethodError("loadFromAdf");
    }

    default void loadFromJar(JARFile jarfile) {
        throw new AbstractMethodError("loadFromJar");
    }

    default void setIndex(int i) {
        throw new AbstractMethodError("setIndex");
    }

    default void setRange(int i, int j) {
        throw new AbstractMethodError("setRange");
    }

    default void putProperty(String s, String s1) {
        throw new AbstractMethodError("putProperty");
    }

    default void close() {
        throw new AbstractMethodError("close");
    }

    default String getHeader() {
        throw new AbstractMethodError("getHeader");
    }

    default void setHeader(String s) {
        throw new AbstractMethodError("setHeader");
    }

    default void setItems(Object aobj[]) {
        throw new AbstractMethodError("setItems");
    }

    default Object[] getItemsArray() {
        throw new AbstractMethodError("getItemsArray");
    }

    /**
     * Result sinks get null when a request ends or times out, NOT_INSTALLED_ERROR when
     * ChoiceHandler.setPriority gets a value other than 1, the matching object from
     * messageArrived, or a new Object when a prompt completes.
     */
    default void onResult(Object obj) {
        throw new AbstractMethodError("onResult");
    }

    /**
     * DownloadAction, InstallAction, NotifyStartAction, PromptAcceptAction and StartNowAction
     * override this and return null after their side effects.
     */
    default Object onAction(Object obj) {
        throw new AbstractMethodError("onAction");
    }

    default void setLimit(int i) {
        throw new AbstractMethodError("setLimit");
    }

    default void readFrom(InputStream inputstream) {
        throw new AbstractMethodError("readFrom");
    }

    default void writeOut(OutputStream outputstream) throws IOException {
        throw new AbstractMethodError("writeOut");
    }

    default int indexOf2(Object obj) {
        throw new AbstractMethodError("indexOf2");
    }

    default void removeItem(Object obj) {
        throw new AbstractMethodError("removeItem");
    }

    default void sendTo(HttpConnection httpconnection, OutputStream outputstream) throws IOException {
        throw new AbstractMethodError("sendTo");
    }

    default void connect(HttpConnection httpconnection) {
        throw new AbstractMethodError("connect");
    }

    default int getStatus() {
        throw new AbstractMethodError("getStatus");
    }

    default int getRetries() {
        throw new AbstractMethodError("getRetries");
    }

    default void retry() {
        throw new AbstractMethodError("retry");
    }

    default void cancelPending() {
        throw new AbstractMethodError("cancelPending");
    }

    /**
     * ChoiceHandler, which is passed to BoundsUtil.showConfirm, overrides this: the value 1
     * continues the flow, and any other value ends it as not installed.
     */
    default void setPriority(int i) {
        throw new AbstractMethodError("setPriority");
    }

    default void setAt(int i, FocusNode node) {
        throw new AbstractMethodError("setAt");
    }

    default void setEntry(Handle baseFocusable, int i) {
        throw new AbstractMethodError("setEntry");
    }

    default void setFlag(Part node, byte b) {
        throw new AbstractMethodError("setFlag");
    }

    default Callback getPayload() {
        throw new AbstractMethodError("getPayload");
    }

    default void pause() {
        throw new AbstractMethodError("pause");
    }

    default void resume() {
        throw new AbstractMethodError("resume");
    }

    default String getSummary() {
        throw new AbstractMethodError("getSummary");
    }

    default byte[] getBytes() {
        throw new AbstractMethodError("getBytes");
    }

    default int getLength() {
        throw new AbstractMethodError("getLength");
    }

    default String getData() {
        throw new AbstractMethodError("getData");
    }

    default int getCount() {
        throw new AbstractMethodError("getCount");
    }

    default void flush() {
        throw new AbstractMethodError("flush");
    }

    default InputStream openInput() {
        throw new AbstractMethodError("openInput");
    }

    default OutputStream openOutput() {
        throw new AbstractMethodError("openOutput");
    }

    default void dispose() {
        throw new AbstractMethodError("dispose");
    }

    default void release() {
        throw new AbstractMethodError("release");
    }

    default void setTimeout(long l) {
        throw new AbstractMethodError("setTimeout");
    }

    // the members of Drawable, Positioned and Drawable2, so that a plain listener needs none of them

    default void draw(int x, int y, Graphics g) {
        throw new AbstractMethodError("draw");
    }

    default int getWidth2() {
        throw new AbstractMethodError("getWidth2");
    }

    default int getHeight2() {
        throw new AbstractMethodError("getHeight2");
    }

    default int getPixel(int x, int y) {
        throw new AbstractMethodError("getPixel");
    }

    default Drawable resized(int w, int h) {
        throw new AbstractMethodError("resized");
    }

    default void setCapacity(int i) {
        throw new AbstractMethodError("setCapacity");
    }

    default void remove(int i) {
        throw new AbstractMethodError("remove");
    }

    default int getDepth() {
        throw new AbstractMethodError("getDepth");
    }

    default int getIndex() {
        throw new AbstractMethodError("getIndex");
    }

    default boolean sameAs(Positioned positioned) {
        throw new AbstractMethodError("sameAs");
    }

    default void draw(Graphics graphics) {
        throw new AbstractMethodError("draw");
    }

    default String toJson() {
        throw new AbstractMethodError("toJson");
    }
}
