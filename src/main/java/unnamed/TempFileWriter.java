/*
 * Opens a temporary file named after a base name, and separately parses a decoded common message
 * into a kind and a value. The writer's streams are set outside the code shown here, and close
 * releases them before the connection.
 */
package unnamed;

import com.nokia.mid.s40.codec.DataDecoder;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.file.FileConnection;

public final class TempFileWriter
{
    String name;
    FileConnection file;
    OutputStream output;
    DataOutputStream dataOutput;

    public TempFileWriter(String name) throws IOException
    {
        this.name = name;

        // The file is name + ".tmp"; any existing one is deleted and a new empty file created, so
        // each writer starts from nothing.
        this.file = FileUtil.openFileConnection(name + ".tmp");

        if (this.file.exists())
        {
            this.file.delete();
        }
        this.file.create();
    }

    /**
     * Does nothing for a null writer; otherwise output and dataOutput are closed through FileUtil
     * before the connection.
     */
    public static void close(TempFileWriter writer)
    {
        if (writer != null)
        {
            FileUtil.closeOutput(writer.output);
            FileUtil.closeOutput(writer.dataOutput);
            FileUtil.closeConnection(writer.file);
        }
    }

    public TempFileWriter()
    {
    }

    /**
     * Expects a start of type 14, a type-13 token Common, then a second start and token. That
     * token is either Error followed by a type-10 string, or ProtocolVersion whose next item has
     * type 10 and is named version or versions. Two type-14 ends follow, and the method returns
     * {kind, value}.
     */
    public static String[] parseCommonMessage(byte[] aWapDatagram, int length)
    {
        String[] res = null;
        try
        {
            DataDecoder decoder = new DataDecoder("Conv-BEB", aWapDatagram, 0, length);

            decoder.getStart(14);

            String tokenString = decoder.getString(13);

            if (tokenString.equalsIgnoreCase("Common"))
            {
                decoder.getStart(14);
                tokenString = decoder.getString(13);
                if (tokenString.equalsIgnoreCase("Error"))
                {
                    String error = decoder.getString(10);
                    res = new String[]{"Error", error};
                }
                else if ((tokenString.equalsIgnoreCase("ProtocolVersion")) && (decoder.getType() == 10))
                {
                    if ((decoder.getName().equals("version")) || (decoder.getName().equals("versions")))
                    {
                        String version = decoder.getString(10);
                        res = new String[]{"ProtocolVersion", version};
                    }
                }
            }
            decoder.getEnd(14);
            decoder.getEnd(14);
        }
        catch (IOException e)
        {
            res = null;
        }

        // Any other token, or any IOException from the decoder, leaves res null and ends in
        // IllegalArgumentException, so callers never receive null.
        if (res == null)
        {
            throw new IllegalArgumentException("Invalid common message");
        }

        return res;
    }
}
