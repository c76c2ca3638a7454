/*
 * Wraps a list of CertificateInfo entries in one abilityEncourages field.
 */
package com.dratavia.abc.bean

data class AbilityEncourages(
        var abilityEncourages: List<CertificateInfo>
)
