package com.zenvetec.laxmim.model;

/**
 * Named only by api; no code reads or fills it yet.
 */
public class TransferSendData {
}
