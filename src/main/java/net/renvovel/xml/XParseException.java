package net.renvovel.xml;

import java.text.ParseException;

/**
 * A <code>XParseException</code> signals that
 * an unexpected error has been reached
 * while parsing the input.
 */
public class XParseException
    extends ParseException
{
    /**
     * Constructs a XParseException with
     * the specified detail message.
     *
     * @param    message   the detail message
     */
    public XParseException(String message)
    {
        // An offset of -1 means no position in the input is recorded.
        super(message, -1);
    }
}
