/*
 * Voice command verbs; their ordinal order must match the voice_commands string array.
 */
package com.lanvatec.engelpackets;

public enum EnumCommand {
    ABRIR,
    BUSCAR,
    DESCARGAR,
    CERRAR,
    APAGAR
}
