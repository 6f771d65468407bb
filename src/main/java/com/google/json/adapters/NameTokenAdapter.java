package com.google.json.adapters;

import com.google.gson.internal.JsonReaderInternalAccess;
import com.google.gson.internal.bind.JsonTreeReader;

/**
 * Turns the pending name token of a reader into the matching value token.
 */
final class NameTokenAdapter extends JsonReaderInternalAccess {

    @Override
    public void promoteNameToValue(JsonReader in) {
        // Tree readers keep their own token state, so promotion is handed to them.
        if (in instanceof JsonTreeReader) {
            ((JsonTreeReader) in).promoteNameToValue();
        } else {
            int p = in.peeked;
            // Zero means no token has been peeked yet, so one is read before mapping.
            if (p == 0) {
                p = in.doPeek();
            }

            // each kind of name token maps to its value token kind
            if (p == 13) {
                in.peeked = 9;
            } else if (p == 12) {
                in.peeked = 8;
            } else if (p == 14) {
                in.peeked = 10;
            } else {
                // Any other pending token is not a name and cannot be promoted.
                throw new IllegalStateException("Expected a name but was " + in.peek()
                        + " " + " at line " + in.getLineNumber() + " column " + in.getColumnNumber());
            }
        }
    }

}
