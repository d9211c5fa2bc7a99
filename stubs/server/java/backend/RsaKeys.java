// Backend stand-in's RSA key: the private half of the public key in com.zenlalin.utils.RSAUtil.
package backend;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

public class RsaKeys {
    /** PKCS#8, Base64. */
    static final String PRIVATE_KEY = "MIIEvgIBADANBgkqhkiG9w0BAQEFAASCBKgwggSkAgEAAoIBAQCNZZGkx+YrgZR3uKiGdHzYLOLL7wSZqS0m1yU5JriqiS0N5TbwsU9tz4ZWhY+gG3bUeKelJmnpNM8orClmW1BWpDTg4/j/RNa/WY4rTdMNPfidI0WtIAVUdu6l4qMHLSuwg7SQdikJF18fvvsid1pCUw2+708DftIO5ZgbU6DpWBw661xHXymIE1/SBO3D2wTH36Hh4Wh4NQUPAMg8pw3fQjEZ9LLRmMRlrDXcdGa66kXrVTZ2gdHse90DIpZqk1cv19jWZLET2O+W9zbs535xHrd2XboCXdtiedobTIas2+t0jyQcErlQi0EvQPbgSgLOUqovkHmo1vsMzELHLen1AgMBAAECggEAIWvkVt1sLZTppbnHVc6jcsp7SiZjQTnggwmAEifxpteZR2tKRu62Ple64mkb94V+Wz7wq2PuzVFu9OdqurezP+N83zprkNTx6JVPujMhQ4RGJ0he0ArdT6d0BdBR5iCabtTWwX24ed5lHOEcxbsN4db1TRAOLl6T4rMIts7X3kecFas1qa3Zvgo6e9XfTM5DlyR626/HP7Hf2PM0jaDCv9M9ioJGPEWypTP5jJA3FcY5O8yEmeBDWh7aKrgZBodN5PcKySDvA7ouKpk60HkTObIYGMMUj+Vx98UNvKlqtvWkXTvf1owYM8EDwUEW7B9zd46d+WtL2O1ToPwcw8SECQKBgQDFcKGz+URZYkZzD8rBD3sL4nzH4RninhNu8JSSHBomM/nGl3+9wITBk1sEjRMkPeQU0EsKu3CPOGrGwJq+ti3l0Ukbk+rM4jhxHrS/D17X+8rIlzlAiK7xcJTVzrI5/O95749GRTG3t/M3QNSII1Ax6/qtAea7kX8HHRT+BvB3jQKBgQC3VaWEDIVoMmTOe2Yzppyf1bsROutxc4C0hoLC1yhNBpOmEbxy5iLwgh1SVi4dC3cBoVWDtFf1iHazVYkIVZ5OUUJjousPGuV2ftjSuM+MLoAdWFl0o0ImeM/7tM8YCIakYVyClHuVBMgncTvF43zVIIeVVBTeLUVLSrEOBvAOCQKBgQCGxVYroofMN6/9FJeC5w1H1Ib2bSodLWf4f1H61iHnV+00aO9yV/qGpA4p8h5Ry8lnh7LhlYbEzG7eUlSOv45e5Ffx8isBRZ3fYWVhUZ2c8qu99rPG4EYCWqXNuDSiLoxNAIAdKFhCntbvLVqlvu0b1oebFsQn3q4F7g0JRTVZdQKBgQCYzPtcqYrvI0E9jz/JQM49sUduvurI7fmRfKKzfdwLBrY8rX+hTApG5ktF+qoIbyvK4gqB8Od2rzwvj9Tca2+72qI4pOrA9ivVrTdNudbSAVeqHZ7BRei2Y+8E3NfWMhT2IGeYNeUieI/Rv+CPuGCsyaX3YdLasmSUsjYLeODO8QKBgHKPc82kEhLPy+Oui0cdzdocjjY4yYnkbu+fB7Z+dN0RsPA9L6LH4kmFNAUf5QIgCw88YBCt21fzPViGf7zwK85G3GL0CGZp53lDWa4E1+vvRLBNAuAmJkslxPPjeFoj6cfDok7P/dibzpBkQC8vdBjd6EeeR1iLe/7JMZcHxcfT";
    /** One RSA 2048 block of cipher text. */
    private static final int BLOCK = 256;

    /** Undoes RSAUtil.publicEncrypt: Base64 of concatenated RSA/ECB/PKCS1Padding blocks, UTF-8 plain text. */
    public static String decrypt(String data) throws Exception {
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] in = Base64.getDecoder().decode(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < in.length; i += BLOCK) {
            out.write(cipher.doFinal(in, i, Math.min(BLOCK, in.length - i)));
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
