package unnamed;

import com.nokia.mid.impl.jms.core.JADFile;
import com.nokia.mid.impl.jms.core.JARFile;

import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public abstract interface Callback extends Drawable, Positioned, Drawable2, Listener
{

    public abstract void attach(Callback callback);

    public abstract Jid getView();

    public abstract NotificationPayload getModel();

    public abstract long getTimestamp();

    public abstract String getTitle();

    public abstract String getUrl();

    public abstract void setName(String s);

    public abstract void reset();

    public abstract void writeTo(DataOutput dataoutput) throws IOException;

    public abstract void putEntry(String s, AppEvent p);

    public abstract void putValue(String s, String s1);

    public abstract void addValue(String s, String s1);

    public abstract void setEnabled2(boolean flag);

    public abstract String getText();

    public abstract Callback getChild();

    public abstract String getKey();

    public abstract String getLabel();

    public abstract void refresh();

    public abstract void startNow();

    public abstract void stopNow();

    public abstract void onCommit();

    public abstract void setVisible(boolean flag);

    public abstract void addChild(Callback callback);

    public abstract void removeChild(Callback callback);

    public abstract void replaceChild(Callback callback);

    public abstract int getCode();

    public abstract int getState();

    public abstract void setMode(int i);

    public abstract void show(Callback callback, Displayable displayable, MIDlet midlet);

    public abstract void open(Callback callback, MIDlet midlet);

    public abstract void loadFromAdf(JADFile jadfile, int i);

    public abstract void loadFromJar(JARFile jarfile);

    public abstract void setIndex(int i);

    public abstract void setRange(int i, int j);

    public abstract void putProperty(String s, String s1);

    public abstract void close();

    public abstract String getHeader();

    public abstract void setHeader(String s);

    public abstract void setItems(Object aobj[]);

    public abstract Object[] getItems();

    public abstract void onResult(Object obj);

    Object onAction(Object obj);

    void setLimit(int i);

    void readFrom(InputStream inputstream);

    void writeOut(OutputStream outputstream) throws IOException;

    int indexOf2(Object obj);

    void removeItem(Object obj);

    void sendTo(HttpConnection httpconnection, OutputStream outputstream) throws IOException;

    void connect(HttpConnection httpconnection);

    int getStatus();

    int getRetries();

    void retry();

    void cancelPending();

    void setPriority(int i);

    void setAt(int i, FocusNode node);

    void setEntry(BaseFocusable baseFocusable, int i);

    void setFlag(Node node, byte b);

    Recorder getPayload();

    void pause();

    void resume();

    String getSummary();

    byte[] getBytes();

    int getLength();

    byte[] getData();

    int getCount();

    void flush();

    InputStream openInput();

    OutputStream openOutput();

    void dispose();

    void release();

    void setTimeout(long l);
}
