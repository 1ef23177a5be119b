/*
 * Enumerates the outcomes a server certificate check can report.
 */
package com.pelrolio.agentry.core;

public enum CertificateValidationResult
{
    ValidationSuccess,
    CertExpired,
    SignatureVerificationFailure,
    ServernameInvalid,
    BadCertificate,
    ValidationFailure
}
