/*
 * Tags each packet class with its direction and message. The _Sup values are the supplementary
 * variants of GoOnline, CompleteTransaction, TerminateTransaction and SignatureVerified.
 */
package de.evlabex.accept.extension.thyron;

/**
 * One value per packet class: EPOS_* go from the EPOS to the terminal, Thyron_* come from the terminal.
 */
public enum PacketType {
    EPOS_Initialize, EPOS_StandBy, EPOS_Restart, EPOS_GetInformation, EPOS_StartProcess,
    EPOS_GetTransactionAppData, EPOS_GoOnline, EPOS_GoOnline_Sup, EPOS_CompleteTransaction,
    EPOS_CompleteTransaction_Sup, EPOS_TerminateTransaction, EPOS_TerminateTransaction_Sup,
    EPOS_StatusReport, EPOS_GetCashbackAmount, EPOS_ProcessSwipedCard, EPOS_GetSwipedTransactionData,
    EPOS_SignatureVerified, EPOS_SignatureVerified_Sup, EPOS_FileDownload, EPOS_FleContent,

    /**
     * No terminal-side value matches EPOS_StartProcess or EPOS_FleContent.
     */
    Thyron_Initialize, Thyron_StandBy, Thyron_Restart, Thyron_GetInformation, Thyron_GetTransactionAppData,
    Thyron_GoOnline, Thyron_GoOnline_Sup, Thyron_CompleteTransaction, Thyron_CompleteTransaction_Sup,
    Thyron_TerminateTransaction, Thyron_TerminateTransaction_Sup, Thyron_StatusReport,
    Thyron_GetCashbackAmount, Thyron_ProcessSwipedCard, Thyron_GetSwipedTransactionData,
    Thyron_SignatureVerified, Thyron_SignatureVerified_Sup, Thyron_FileDownload
}
