// Stand-in for the OCR SDK (not served): the answer to a bank card request.
package com.baidu.ocr.sdk.model;

public class BankCardResult extends OcrResponseResult {
    public enum BankCardType { Unknown, Debit, Credit }

    public String getBankCardNumber() {
        return text("bankCardNumber");
    }

    public String getBankName() {
        return text("bankName");
    }

    public BankCardType getBankCardType() {
        String type = text("bankCardType");
        for (BankCardType cardType : BankCardType.values()) {
            if (cardType.name().equalsIgnoreCase(type)) {
                return cardType;
            }
        }
        return type == null ? null : BankCardType.Unknown;
    }

    private String text(String field) {
        Word word = fields.get(field);
        return word == null ? null : word.getWords();
    }
}
