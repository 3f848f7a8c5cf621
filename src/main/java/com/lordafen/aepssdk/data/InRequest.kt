package com.lordafen.aepssdk.data

/**
 * The transaction part of a ProcessAepsRequest: customer, bank, location and the captured
 * fingerprint block. agent_id is filled in from the initiate reply.
 */
data class InRequest(
    val ac_no: String?,
    val amount: String?,
    val aadhar: String?,
    val bank_iin: String?,
    val latitude: String?,
    val longitude: String?,
    val mobile_no: String?,
    val proc_id: String?,
    val txn_type: String?,
    val pid_Data_Type: String?,
    val pid_Data: String?,
    val ci: String?,
    val dc: String?,
    val dpID: String?,
    val errCode: String?,
    val errInfo: String?,
    val fCount: String?,
    val fType: String?,
    val hmac: String?,
    val iCount: String?,
    val mc: String?,
    val mi: String?,
    val nmPoints: String?,
    val pCount: String?,
    val pType: String?,
    val qScore: String?,
    val rdsID: String?,
    val rdsVer: String?,
    val sessionKey: String?,
    val srno: String?,
    var agent_id: String? = null
)
