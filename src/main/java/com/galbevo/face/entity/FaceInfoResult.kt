/*
 * Carries the agreement number, face id, open API signing values and license string for a face
 * session.
 */
package com.galbevo.face.entity

data class FaceInfoResult(val agreementNo: String, val faceId: String, val openApiAppId:
String, val openApiAppVersion: String, val openApiNonce: String, val openApiSign: String, val openApiUserId: String ,
                          val license: String)
